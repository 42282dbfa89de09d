/*
 * Carries one result made of two boolean flags, a list of greeting templates, and an error code
 * and message, each held as given with plain accessors. The templates are instances of the nested
 * GreetingsEntity, so the whole result, list included, can go through Java serialization together
 * as long as the list implementation is itself serializable.
 */
package com.solnerio.verification.model.chat;

import java.io.Serializable;
import java.util.List;

public class OffLineMOdel implements Serializable
{
    private boolean isTemplateAvailable;
    private boolean canSendThisWeek;
    /**
     * The setter keeps a reference to the caller's list, so later changes to that list show
     * through getGreetings; the field is null until set.
     */
    private List<GreetingsEntity> greetings;

    /**
     * The error details sit beside the data fields, and nothing here clears the flags or the list
     * when a code is set, so callers need to read both.
     */
    private String errorCode;
    private String errorMsg;

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Both boolean fields start as false, so an object whose setters were never called reports
     * false here and from isCanSendThisWeek.
     */
    public boolean isTemplateAvailable()
    {
        return isTemplateAvailable;
    }

    public void setIsTemplateAvailable(boolean isTemplateAvailable)
    {
        this.isTemplateAvailable = isTemplateAvailable;
    }

    public void setCanSendThisWeek(boolean canSendThisWeek)
    {
        this.canSendThisWeek = canSendThisWeek;
    }

    public void setGreetings(List<GreetingsEntity> greetings)
    {
        this.greetings = greetings;
    }

    public boolean isCanSendThisWeek()
    {
        return canSendThisWeek;
    }

    public List<GreetingsEntity> getGreetings()
    {
        return greetings;
    }

    /**
     * A nested static class, Serializable like its outer class, so an outer object that holds a
     * greeting list serializes with it.
     */
    public static class GreetingsEntity implements Serializable
    {
        /**
         * The int id and the string id have separate setters, and nothing keeps them in step.
         */
        private int templateId;
        private String sysTemplateId;
        private String title;
        private String appTemplateContent;

        public void setTemplateId(int templateId)
        {
            this.templateId = templateId;
        }

        public void setSysTemplateId(String sysTemplateId)
        {
            this.sysTemplateId = sysTemplateId;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setAppTemplateContent(String appTemplateContent)
        {
            this.appTemplateContent = appTemplateContent;
        }

        public int getTemplateId()
        {
            return templateId;
        }

        public String getSysTemplateId()
        {
            return sysTemplateId;
        }

        public String getTitle()
        {
            return title;
        }

        public String getAppTemplateContent()
        {
            return appTemplateContent;
        }
    }
}
