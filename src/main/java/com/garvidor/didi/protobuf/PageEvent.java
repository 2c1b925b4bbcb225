/*
 * Defines an immutable Wire protobuf message for one page event: an event id, a page id, an app
 * state and a referrer, none of them required. A Builder collects the fields and build passes it
 * to a private constructor that delegates to the public one. equals and hashCode cover the same
 * four fields, and the hash is cached after first use.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PageEvent extends Message {

    /**
     * Defaults that no code here applies; unset fields stay null.
     */
    public static final String DEFAULT_PAGE_ID = "";
    public static final String DEFAULT_REFERRER = "";
    public static final Integer DEFAULT_EVENT_ID = Integer.valueOf(0);
    public static final AppState DEFAULT_APP_STATE;
    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer eventId;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.STRING)
    public final String pageId;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.ENUM)
    public final AppState appState;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public final String referrer;

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        } else
        {
            if(!(obj instanceof PageEvent))
                return false;
            PageEvent pageevent = (PageEvent)obj;
            // Uses the same field list as hashCode; when a field is added, both must be updated.
            if(!equals(eventId, pageevent.eventId) || !equals(pageId, pageevent.pageId) || !equals(appState, pageevent.appState) || !equals(referrer, pageevent.referrer))
                return false;
            return true;
        }
    }

    @Override
    public int hashCode()
    {
        // computed once and cached in the inherited hashCode field
        int i = hashCode;
        // Example: with only eventId set to 1, j becomes 37, then 1369, then 50653, and i is 50653
        // since referrer is null; with every field null, i stays 0 and is recomputed on each call.
        if(i == 0)
        {
            int j = (eventId != null ? eventId.hashCode() : 0) * 37;
            j = (j + (pageId != null ? pageId.hashCode() : 0)) * 37;
            j = (j + (appState != null ? appState.hashCode() : 0)) * 37;
            i = j + (referrer != null ? referrer.hashCode() : 0);
            hashCode = i;
        }
        return i;
    }

    public PageEvent(Integer eventId, String pageId, AppState appState, String referrer)
    {
        this.eventId = eventId;
        this.pageId = pageId;
        this.appState = appState;
        this.referrer = referrer;
    }

    private PageEvent(Builder builder)
    {
        this(builder.eventId, builder.pageId, builder.appState, builder.referrer);
        // Lets the Message base class take what the builder carries beyond these four fields.
        setBuilder(builder);
    }



    static 
    {
        // DEFAULT_APP_STATE is declared blank final, so it must get its one assignment here.
        DEFAULT_APP_STATE = AppState.FOREGROUND_ACTIVE;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<PageEvent>
    {

        public Integer eventId;
        public String pageId;
        public AppState appState;
        public String referrer;

        public Builder setEventId(Integer eventId)
        {
            this.eventId = eventId;
            return this;
        }

        public Builder setPageId(String pageId)
        {
            this.pageId = pageId;
            return this;
        }

        public Builder ()
        {
        }

        public Builder(PageEvent pageevent)
        {
            super(pageevent);
            if(pageevent == null)
            {
                return;
            } else
            {
                eventId = pageevent.eventId;
                pageId = pageevent.pageId;
                appState = pageevent.appState;
                referrer = pageevent.referrer;
                return;
            }
        }

        @Override
        public PageEvent build()
        {
            // No field is required, so build constructs directly with no checkRequiredFields step;
            // an empty builder yields a message with all fields null.
            return new PageEvent(this);
        }

        public Builder setAppState(AppState appState)
        {
            this.appState = appState;
            return this;
        }

        public Builder setReferrer(String referrer)
        {
            this.referrer = referrer;
            return this;
        }
    }

}
