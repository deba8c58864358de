/*
 * Posts a new comment on a parent item to the configured comment post URL using a token-signed
 * request, then parses the response string with Gson into Response and returns it. All fields are
 * set in the constructor and only read when the request runs.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.google.gson.Gson;

public class CommentPostRequest extends TLHttpRequest{
    private String parentType;
    private String parentId;
    private String message;
    private String username;
    private String imageUrl;
    private String snsType;
    private String snsId;

    public CommentPostRequest(Context context, String parentType, String parentId, String message,
                              String username, String avatarURL,
                              String snsType, String snsId) {
        super(context);
        this.parentType = parentType;
        this.parentId = parentId;
        this.message = message;
        this.username = username;
        this.imageUrl = avatarURL;
        this.snsType = snsType;
        this.snsId = snsId;
    }

    @Override
    public Object performRequest() throws Exception {
        MPConfiguration configuration = MPConfiguration.getInstance();
        String postURL = configuration.commentPostURL;
        TLRequest request = getTokenSignedRequest(postURL);
        // Parent type and id are joined with an underscore, the same key form the comment feed
        // paths use, for example board_5.
        request.addPostParameter("parent_id", parentType + "_" + parentId);
        request.addPostParameter("comment", message);
        request.addPostParameter("username", username);
        request.addPostParameter("avatarURL", imageUrl);
        request.addPostParameter("snstype", snsType);
        request.addPostParameter("snsid", snsId);
        request.send();
        Gson gson = new Gson();
        // The response string is read only after send has returned.
        String resultString = request.getResponseString();
        Response response = gson.fromJson(resultString, Response.class);
        return response;
    }

    @Override
    public void cancel() {

    }
}
