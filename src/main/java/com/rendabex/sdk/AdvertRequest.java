/*
 * Builds the XML body that reports an advert's state for the current user and reads a gold amount
 * from the reply. The constructor signs the advert fields before toString serialises them, and
 * onResponseParsed runs only after the base class has filled dataMap.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class AdvertRequest extends XmlResponse
{
  private String uid = null;
  private UserInfo advert = null;
  public int gold;

  public AdvertRequest(UserInfo advertInfo)
  {
    this.uid = Apis.getInstance().getUserService().getUid();
    this.advert = advertInfo;
    // The digest is written back onto the caller's advertInfo, so toString reads it from
    // advert.md5; the fields are joined in a different order from the XML tags.
    advertInfo.md5 = Md5Util.md5(this.uid + advertInfo.advertId + advertInfo.data + advertInfo.advertType + advertInfo.state + advertInfo.advertTarget + "ADV_SIGN_SALT");
  }

  @Override
  protected final void onResponseParsed()
  {
    // gold keeps its default 0 when the reply has no gold tag.
    if (this.dataMap.containsKey("gold"))
      this.gold = NumberParser.parseInt(this.dataMap.get("gold"), 0);
  }

  @Override
  public final String toString()
  {
    return "<xml><a>advalter</a><cmd>advalter</cmd><uid>" + this.uid + "</uid><advid>" + this.advert.advertId + "</advid><advtype>" + this.advert.advertTarget + "</advtype><advpvd>" + this.advert.advertType + "</advpvd><advfrom>" + this.advert.data + "</advfrom><state>" + this.advert.state + "</state><md5>" + this.advert.md5 + "</md5></xml>";
  }
}
