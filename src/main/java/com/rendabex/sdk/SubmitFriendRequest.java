/*
 * Sends a friendship operation with submitfriendshipv05, carrying the current uid, the other
 * user's id as fuid and the operation code as op. All three values are fixed at construction, and
 * onResponseParsed reads nothing from the reply.
 */
package com.rendabex.sdk;

public final class SubmitFriendRequest extends
com.rendabex.sdk.XmlResponse {

  private final String userId;
  private final String friendId;
  private final String operation;

  public SubmitFriendRequest(String fid, String operation)
  {
    this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
    this.friendId = fid;
    this.operation = operation;
  }

  @Override
  protected final void onResponseParsed()
  {
  }

  @Override
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<xml><a>submitfriendshipv05</a>");
    sb.append("<cmd>submitfriendshipv05</cmd>");
    sb.append("<uid>");
    sb.append(this.userId);
    sb.append("</uid>");
    sb.append("<fuid>");
    sb.append(this.friendId);
    sb.append("</fuid>");
    sb.append("<op>");
    sb.append(this.operation);
    sb.append("</op>");
    sb.append("</xml>");
    return sb.toString();
  }
}
