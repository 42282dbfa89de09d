/*
 * Sends one request over a fresh TCP connection and turns the reply into a handler Message. The
 * request is a length-delimited protobuf carrying partner, command, the request JSON and an MD5
 * signature of that JSON plus the key. The reply text is sorted by substring checks into success,
 * failure or no-permission. Either the reply or an error string is written back into the templet's
 * response JSON. Every network failure becomes a FAILED Message instead of an exception.
 */
package com.solnerio.verification.network.scoket;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.proxy.message.Protocol;
import com.solnerio.verification.R;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.network.croe.SuperTaskHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class AsyncSocketTask extends AsyncBaseRequest {
	private static final long serialVersionUID = 1L;

	public AsyncSocketTask(TaskParameter taskParameter) {
		super(taskParameter);
	}

	@Override
	protected Message getRequestResult() {
		// With no handler, result stays null and every branch that fills it is skipped, so null is
		// returned and run does nothing further.
		Message result = null;
		if (handler != null) {
			result = handler.obtainMessage();
			result.what = SuperTaskHandler.FAILED;
		}
		try {
			// 创建一个新的Socket对象 和服务器连接
			Socket socket = new Socket();
			// 创建Internet套接字地址
			InetSocketAddress isa = new InetSocketAddress(Constant.Now_environment, Constant.port);
			// 设置一个超时时间 和服务器连接
			socket.connect(isa, 15000);
			// Both the connect wait and the read wait are fixed at 15000 ms here; the timeout
			// fields inherited from the base class are not read.
			socket.setSoTimeout(15000);
			socket.setKeepAlive(false);
			taskParameter.getParameter().setRequestJson(null);
			if (TaskParameter.isDebug) {
				System.out.println("(:з」∠)_ RequestJson>>" + taskParameter.getParameter().getRequestJson());
				System.out.println("(:з」∠)_ partner>>" + taskParameter.getParameter().getPartner());
				System.out.println("(:з」∠)_ command>>" + taskParameter.getParameter().getCommand());
			}
			
			// 通过输出流发送请求，再从输入流读取响应
			Protocol.Request req = Protocol.Request.newBuilder().setPartner(taskParameter.getParameter().getPartner())
					.setCommand(taskParameter.getParameter().getCommand())
					.setSign(ScoketMD5.sign(taskParameter.getParameter().getRequestJson(), taskParameter.getParameter().getKey(), "utf-8"))
					.setMessage(taskParameter.getParameter().getRequestJson()).build();
			// writeDelimitedTo prefixes the bytes with their length, and parseDelimitedFrom below
			// reads the reply with the same framing.
			req.writeDelimitedTo(socket.getOutputStream());
			Protocol.Response rsp = null;
			try {
				// Any read failure, including a read timeout, is swallowed here and leaves rsp
				// null, so it is reported as an empty response rather than reaching the outer
				// catch blocks.
				rsp = Protocol.Response.parseDelimitedFrom(socket.getInputStream());
			} catch (Exception e) {
			}
			if (handler != null) {
				// The order matters because the checks are substring tests on raw text: a body
				// containing "status":500 is treated as a server error even if it also holds an
				// errorCode.
				if (checkResponseNull(rsp)) {
					result.what = SuperTaskHandler.FAILED;
					result.arg1 = SuperTaskHandler.FAILED;
					result.obj = taskParameter.getContext().getString(R.string.network_response_null);
				} else if (rsp.getMessage().contains("\"status\":500")) {
					result.what = SuperTaskHandler.FAILED;
					result.arg1 = SuperTaskHandler.FAILED;
					result.obj = taskParameter.getContext().getString(R.string.network_response_500);
					taskParameter.getParameter().setResponseJson(taskParameter.getContext().getString(R.string.network_response_500));
				} else if (rsp.getMessage().contains("<!DOCTYPE html>")) {
					result.what = SuperTaskHandler.FAILED;
					result.arg1 = SuperTaskHandler.FAILED;
					result.obj = taskParameter.getContext().getString(R.string.network_response_jscode);
					taskParameter.getParameter().setResponseJson(taskParameter.getContext().getString(R.string.network_response_jscode));
				} else if (rsp.getMessage().contains("errorCode")) {
					JSONObject jo = new JSONObject();
					jo = JSONObject.parseObject(rsp.getMessage().toString());

					// For example, errorCode "232" or "301" gives NOPermissions with the workKey
					// text, while "105" gives FAILED with arg1=105 and obj set to errorMsg.
					if (isNum(jo.getString("errorCode"))) {
						if (jo.getString("errorCode").equals("232")) {
							result.what = SuperTaskHandler.NOPermissions;
							result.arg1 = SuperTaskHandler.NOPermissions;
							result.obj = taskParameter.getContext().getString(R.string.network_response_error_workkey);
						} else if (jo.getString("errorCode").equals("301")) {
							result.what = SuperTaskHandler.NOPermissions;
							result.arg1 = SuperTaskHandler.NOPermissions;
							result.obj = taskParameter.getContext().getString(R.string.network_response_error_workkey);
						} else {
							result.what = SuperTaskHandler.FAILED;
							result.arg1 = Integer.parseInt(jo.getString("errorCode"));
							result.obj = jo.getString("errorMsg");
						}
					} else {
						// Non-numeric codes: the exact text "error workKey" maps to the workKey
						// message; any other code is joined to errorMsg with no separator, e.g.
						// "E1" and "bad" give "E1bad".
						if ("error workKey".equals(jo.getString("errorCode"))) {
							result.what = SuperTaskHandler.FAILED;
							result.arg1 = SuperTaskHandler.FAILED;
							result.obj = taskParameter.getContext().getString(R.string.network_response_error_workkey);
						} else {
							result.what = SuperTaskHandler.FAILED;
							result.arg1 = SuperTaskHandler.FAILED;
							result.obj = jo.getString("errorCode") + jo.getString("errorMsg");
						}
					}
					
					// For every errorCode reply the raw text is stored, not the user-facing
					// message placed in obj.
					taskParameter.getParameter().setResponseJson(rsp.getMessage().toString());
				} else {
					result.what = SuperTaskHandler.SUCCESS;
					result.arg1 = SuperTaskHandler.SUCCESS;
					result.obj = rsp.getMessage().toString();
					taskParameter.getParameter().setResponseJson(rsp.getMessage().toString());
				}
				if (TaskParameter.isDebug) {
					System.out.println("(:з」∠)_ response>>" + rsp.getMessage().toString());
				}
				socket.close();
			}
		} catch (SocketTimeoutException e) {
			// Also storing the message as the response JSON lets code that reads only the templet
			// see why the call failed.
			e.printStackTrace();
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_SocketTimeoutException);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		} catch (ConnectException e) {
			// A refused or unreachable server gives the same no-connection text that
			// SocketTaskManger uses when there is no network.
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_unconnection);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_SocketTimeoutException);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			e.printStackTrace();
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_SocketException);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_IOException);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// This catch-all also covers runtime errors such as JSON parsing or number parsing,
			// and reports them with the IO error text.
			if (handler != null) {
				result.what = SuperTaskHandler.FAILED;
				result.arg1 = SuperTaskHandler.FAILED;
				result.obj = taskParameter.getContext().getString(R.string.network_IOException);
				taskParameter.getParameter().setResponseJson((String) result.obj);
			}
		}
		return result;
	}

	/**
	 * 正则表达式： 验证数字
	 */
	public static boolean isNum(String str) {
		// Accepts an optional sign, then digits with an optional fraction, or just a fraction,
		// e.g. "232", "-5", "3.14" and ".5" match but "12a" does not; the second alternative is
		// optional, so an empty string also matches.
		String regex = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(regex);
	}
	
	private boolean checkResponseNull(Protocol.Response rsp) {
		// The short-circuit order means getMessage is never called on a null rsp.
		return rsp== null||rsp.getMessage()==null||rsp.getMessage().length()==0||rsp.getMessage().toString().length()==0;
	}
}
