/*
 * Shows the comments of one parent, set by setPreferences, and pages through them with three kinds
 * of request run through DialogAsyncTask. Each task carries a tag, and setData uses it to decide
 * whether the page replaces the list, goes on top or goes at the end. firstId and lastId hold the
 * ids of the top and bottom comments and are sent as the cursors for the next top and bottom
 * requests; the MoreButton footer fetches the next bottom page.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dalbelio.adapter.item.CommentItem;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.CommentRecords;
import com.dalbelio.request.CommentBottomRequest;
import com.dalbelio.request.CommentTopRequest;
import com.dalbelio.request.DialogAsyncTask;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;

public class CommentListView extends TLListLayout implements View.OnClickListener, TLAsyncTaskInterface.ProgressListener, Requestable{

    public static interface RequestFinishedListener {
        public void requestFinished(View view, int tag);
    }

    private static final int TAG_RELOAD = 0;
    private static final int TAG_TOP = 1;
    private static final int TAG_BOTTOM = 2;

    private MoreButton bottomButton;
    private MPConfiguration configuration;
    private RequestFinishedListener listener;
    private String parentId;
    private String parentType;
    /**
     * Both cursors are set only from non-empty pages and stay null until one arrives.
     */
    private String firstId;
    private String lastId;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomButton = new MoreButton(context);
        bottomButton.setOnClickListener(this);
        addFooterView(bottomButton);
        // Installs the empty listener so onPostExecute can call it without a null check.
        setRequestFinishedListener(null);
    }

    public void setPreferences(MPConfiguration configuration, String parentType, String parentId) {
        this.configuration = configuration;
        this.parentType = parentType;
        this.parentId = parentId;
    }

    public void setRequestFinishedListener(RequestFinishedListener listener) {
        this.listener = null!=listener ? listener : new RequestFinishedListener(){
            @Override
            public void requestFinished(View view, int tag) {}
        };
    }

    public void reload() {
        // A null cursor asks for the first page; requestTop sends firstId instead.
        CommentTopRequest request = new CommentTopRequest(getContext(), parentType, parentId, null);
        DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_RELOAD);
        task.setProgressListener(this);
        task.execute();
    }

    public void requestTop() {
        CommentTopRequest request = new CommentTopRequest(getContext(), parentType, parentId, firstId);
        DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_TOP);
        task.setProgressListener(this);
        task.execute();
    }

    public void requestBottom() {
        CommentBottomRequest request = new CommentBottomRequest(getContext(), parentType, parentId, lastId);
        DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_BOTTOM);
        task.setProgressListener(this);
        task.execute();
    }

    @Override
    public void setData(int tag, Object data) {
        // No data leaves the list and both cursors as they were, and skips the refresh.
        if(null==data){
            return;
        }

        CommentRecords records = (CommentRecords)data;
        switch(tag) {
        case TAG_RELOAD:
            // A reload starts over, so both cursors are taken from the new page alone.
            clear();
            setLastId(records);
            setFirstId(records);
            pushRecords(records);
            break;
        case TAG_TOP:
            setFirstId(records);
            addRecords(records);
            break;
        case TAG_BOTTOM:
            setLastId(records);
            pushRecords(records);
            break;
        }

        notifyDataSetChanged();
    }

    @Override
    public void setException(int tag, Exception e) {
        Log.d("=====", "exception: "+e);
    }

    private void setLastId(CommentRecords records) {
        // An empty page keeps the previous cursor, so the next request starts from the same place.
        if(records.entry.length > 0) {
            lastId = records.entry[records.entry.length - 1]._id;
        }
    }

    private void setFirstId(CommentRecords records) {
        if(records.entry.length > 0) {
            firstId = records.entry[0]._id;
        }
    }

    // データを最上部に入れていく
    private void addRecords(CommentRecords records) {
        // Walking backwards while inserting at 0 keeps the page's order: entries a, b, c go in as
        // c, then b, then a, leaving a, b, c on top.
        for(int i=records.entry.length-1;i >= 0;i--) {
            CommentRecords.Entry record = records.entry[i];
            addItem(0, new CommentItem(getContext(), record._id, record.username, record.comment, record.avatarURL, record.pub_date));
        }
    }

    // データを末尾に入れていく
    private void pushRecords(CommentRecords records) {
        for(CommentRecords.Entry record:records.entry) {
            addItem(new CommentItem(getContext(), record._id, record.username, record.comment, record.avatarURL, record.pub_date));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer button is wired to this handler, and it fetches the next page after
        // lastId.
        if(v == bottomButton) {
            requestBottom();
        }
    }

    @Override
    public void onPreExecute(int tag) {
    }

    @Override
    public void onPostExecute(int tag) {
        // Tells the listener which request ended, by its tag; the other progress callbacks do
        // nothing.
        listener.requestFinished(this, tag);
    }

    @Override
    public void onStartBackground(int tag) {
    }

    @Override
    public void onEndBackground(int tag) {
    }
}
