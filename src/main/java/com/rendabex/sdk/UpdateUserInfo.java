/*
 * Serialises a profile update for the current user as XML. The name, QQ number and address are
 * escaped with TextUtils.htmlEncode, while age and gender are inserted as given, and the boolean
 * iso flag is written as 1 or 0.
 */
package com.rendabex.sdk;

import android.text.TextUtils;

import com.norvavel.rendabex.apis.Apis;

public final class UpdateUserInfo extends XmlResponse
{

  private String name;
  private String age;
  private String gender;
  private String qq;
  private String address;
  private boolean iso;
  private String uid;

  public UpdateUserInfo(String userName, String age, String sex, String qq, String homeAddress, boolean iso)
  {
    this.name = userName;
    this.age = age;
    this.gender = sex;
    this.qq = qq;
    this.address = homeAddress;
    this.iso = iso;
    this.uid = Apis.getInstance().getUserService().getUid();
  }

  /**
   * There is nothing to extract here; callers check only isSuccess, which the base class sets from
   * the reply status.
   */
  @Override
  protected final void onResponseParsed()
  {
  }

  @Override
  public final String toString()
  {
    // htmlEncode escapes characters such as < and &, so a name like A&B is sent as A&amp;B and
    // stays inside its tag.
    StringBuilder xml = new StringBuilder("<xml><a>updateuserinfov05</a><cmd>updateuserinfov05</cmd><uid>").append(this.uid).append("</uid><n>").append(TextUtils.htmlEncode(this.name)).append("</n><s>").append(this.gender).append("</s><a>").append(this.age).append("</a><qq>").append(TextUtils.htmlEncode(this.qq)).append("</qq><add>").append(TextUtils.htmlEncode(this.address)).append("</add><iso>");
    String isoText = "0";
    if (this.iso)
      isoText = "1";
    return xml.append(isoText).append("</iso></xml>").toString();
  }
}
