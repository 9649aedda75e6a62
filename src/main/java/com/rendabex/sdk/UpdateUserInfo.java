package com.rendabex.sdk;

import android.text.TextUtils;

import com.norvavel.rendabex.apis.Apis;

public final class UpdateUserInfo extends XmlResponse
{

  private String name;
  private String nickname;
  private String gender;
  private String qq;
  private String address;
  private boolean iso;
  private String uid;

  public UpdateUserInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
  {
    this.name = paramString1;
    this.nickname = paramString2;
    this.gender = paramString3;
    this.qq = paramString4;
    this.address = paramString5;
    this.iso = paramBoolean;
    this.uid = Apis.getInstance().getUserService().getUid();
  }

  @Override
  protected final void onResponseParsed()
  {
  }

  @Override
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder("<xml><a>updateuserinfov05</a><cmd>updateuserinfov05</cmd><uid>").append(this.uid).append("</uid><n>").append(TextUtils.htmlEncode(this.name)).append("</n><s>").append(this.gender).append("</s><a>").append(this.nickname).append("</a><qq>").append(TextUtils.htmlEncode(this.qq)).append("</qq><add>").append(TextUtils.htmlEncode(this.address)).append("</add><iso>");
    boolean bool = this.iso;
    String str = "0";
    if (bool)
      str = "1";
    return localStringBuilder.append(str).append("</iso></xml>").toString();
  }
}
