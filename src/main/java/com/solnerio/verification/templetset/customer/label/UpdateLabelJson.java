/*
 * Builds the "updateStoreClientLabel" request, which carries the current label (cliLabel), its
 * replacement (newCliLabel) and the staff and merchant ids. It then reads the reply into the error
 * fields, or into code and labelUuid. The two label fields must be set before makeRequestJson
 * runs. labelUuid and code are filled only from the response.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

public class UpdateLabelJson extends SuperTemplet {
		String newCliLabel;
	    /**
	     * Sent under the lower-case key "cliLabel" even though the field name starts with a
	     * capital.
	     */
	    String CliLabel;
	    String labelUuid;
	    String code;
	    
	    public String getNewCliLabel() {
			return newCliLabel;
		}
		public void setNewCliLabel(String newCliLabel) {
			this.newCliLabel = newCliLabel;
		}
		public String getCliLabel() {
			return CliLabel;
		}
		public void setCliLabel(String cliLabel) {
			CliLabel = cliLabel;
		}
	    
	    @Override
	    protected void makeRequestJson() {
	        requestJo.put("newCliLabel", getNewCliLabel());
	        requestJo.put("cliLabel", getCliLabel());
	        requestJo.put("staffUuid",getStaffUuid());
	        requestJo.put("mchUuid", getMchUuid());
	        setCommand("updateStoreClientLabel");
	    }

	    public void resolveResponseJson() {
	        JSONObject responseJo;
	        responseJo = new JSONObject();
	        responseJo = JSONObject.parseObject(responseJson);
	        
	        // The message is copied before and apart from the errorCode check, so it is kept even
	        // when the reply has no error code.
	        if(checkKey(responseJo, "errorMsg")){
	            setErrorMsg(responseJo.getString("errorMsg"));
	        }
	        if(checkKey(responseJo, "errorCode")){
	            setErrorCode(responseJo.getString("errorCode"));
	        }else{
	            if(checkKey(responseJo, "return")){
	                setCode(responseJo.getString("return"));
	            }
	            if(checkKey(responseJo, "labelUuid")){
	                setLabelUuid(responseJo.getString("labelUuid"));
	            }
	        }
	    }

	    public String getLabelUuid() {
	        return labelUuid;
	    }

	    public void setLabelUuid(String labelUuid) {
	        this.labelUuid = labelUuid;
	    }

	    public String getCode() {
	        return code;
	    }

	    public void setCode(String code) {
	        this.code = code;
	    }

}
