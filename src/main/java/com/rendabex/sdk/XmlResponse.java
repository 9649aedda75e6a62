package com.rendabex.sdk;

import android.util.Log;

import com.norvavel.rendabex.apis.Apis;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XmlResponse
{
  public UserProfile userInfo;
  public String errorMessage;
  public HashMap dataMap;
  public boolean success;
  public String errorMsg;

  public String getErrorMessage()
  {
    if (!this.success)
      return this.errorMessage;
    return "";
  }

  public HashMap parseElement(Element paramElement)
  {
    HashMap localHashMap = null;
    if (paramElement != null)
    {
      NodeList localNodeList = paramElement.getChildNodes();
      if (localNodeList.getLength() > 0)
      {
        localHashMap = new HashMap();
        for (int i = 0; i < localNodeList.getLength(); i++)
        {
          if (localNodeList.item(i).getNodeType() != 1)
            continue;
          Element localElement = (Element)localNodeList.item(i);
          if (localElement.getChildNodes().getLength() > 0)
          {
            if ((localElement.getChildNodes().getLength() == 1) && (3 == localElement.getChildNodes().item(0).getNodeType()))
            {
              localHashMap.put(localElement.getNodeName(), localElement.getChildNodes().item(0).getNodeValue());
              continue;
            }
            if (localHashMap.containsKey(localElement.getTagName()))
            {
              localHashMap.put(localElement.getTagName() + i, parseElement(localElement));
              continue;
            }
            localHashMap.put(localElement.getTagName(), parseElement(localElement));
          }
        }
      }
      if (localHashMap != null)
      {
        Logger.log(localHashMap.toString());
      }
    }
    return localHashMap;
  }

  protected abstract void onResponseParsed();

  public void parseResponse(InputStream paramInputStream)
    throws NetworkException
  {
    this.success = true;
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    try
    {
      Element localElement = localDocumentBuilderFactory.newDocumentBuilder().parse(paramInputStream).getDocumentElement();
      NodeList localNodeList1 = localElement.getElementsByTagName("st");
      readData(localElement);
      applyUserInfo(this.dataMap);
      try
      {
        onResponseParsed();
      }
      catch (NullPointerException localNullPointerException)
      {
        Log.w("no request tag", localNullPointerException.toString());
      }
      if ((localNodeList1.getLength() > 0) && (!"0".equals(((Element)localNodeList1.item(0)).getChildNodes().item(0).getNodeValue())))
      {
        this.success = false;
        NodeList localNodeList2 = localElement.getElementsByTagName("msginfo");
        if ((localNodeList2 != null) && (localNodeList2.getLength() > 0))
          this.errorMessage = localNodeList2.item(0).getChildNodes().item(0).getNodeValue();
        NodeList localNodeList3 = localElement.getElementsByTagName("msg");
        if ((localNodeList3 != null) && (localNodeList3.getLength() > 0))
          this.errorMsg = localNodeList3.item(0).getChildNodes().item(0).getNodeValue();
        if (this.errorMessage == null)
        {
          String str1 = this.errorMsg;
          throw new NetworkException("错误代码:" + str1);
        }
        NetworkException localNetworkException = new NetworkException(this.errorMessage);
        throw localNetworkException;
      }
    }
    catch (ParserConfigurationException localParserConfigurationException)
    {
      localParserConfigurationException.printStackTrace();
    }
    catch (SAXException localSAXException)
    {
      this.success = false;
      throw new NetworkException(localSAXException.toString());
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      this.success = false;
      throw new NetworkException(localIOException.toString());
    }
  }

  public void applyUserInfo(HashMap paramHashMap)
  {
    if ((paramHashMap.size() > 0) && (paramHashMap.containsKey("userinfo")))
    {
      HashMap localHashMap1 = (HashMap)paramHashMap.get("userinfo");
      if (this.userInfo == null)
        this.userInfo = new UserProfile();
      Apis.MYSELF = this.userInfo;
      this.userInfo.address = NumberParser.parseString(localHashMap1.get("un"), "");
      if (this.userInfo.address.trim().length() == 0)
        this.userInfo.address = "无名英雄";
      this.userInfo.phone = NumberParser.parseString(localHashMap1.get("um"), "");
      this.userInfo.level = NumberParser.parseInt(localHashMap1.get("ug"), 0);
      this.userInfo.score = NumberParser.parseInt(localHashMap1.get("ufg"), 0);
      this.userInfo.birthday = NumberParser.parseString(localHashMap1.get("ub"), "");
      this.userInfo.gender = NumberParser.parseString(localHashMap1.get("us"), "");
      this.userInfo.nickname = NumberParser.parseString(localHashMap1.get("ua"), "");
      this.userInfo.avatar = NumberParser.parseString(localHashMap1.get("ule"), "");
      this.userInfo.bio = NumberParser.parseString(localHashMap1.get("ulen"), "");
      this.userInfo.signature = NumberParser.parseString(localHashMap1.get("upl"), "");
      this.userInfo.website = NumberParser.parseString(localHashMap1.get("ut"), "");
      this.userInfo.email = NumberParser.parseString(localHashMap1.get("uiso"), "");
      this.userInfo.country = NumberParser.parseString(localHashMap1.get("uqq"), "");
      this.userInfo.city = NumberParser.parseString(localHashMap1.get("uadd"), "");
      this.userInfo.coins = NumberParser.parseInt(localHashMap1.get("usp"), 0);
      this.userInfo.age = NumberParser.parseInt(localHashMap1.get("ubp"), 0);
      MessageList localMessageList = Apis.getInstance().getGamehallService().getMessageList();
      String str = NumberParser.parseString(localHashMap1.get("vp"), "");
      if ((str != null) && (str.length() != 0))
        for (int i = 0; i < str.split("\\|").length; i++)
          if (i == 0)
            localMessageList.addItem(str.split("\\|")[i], 0);
          else
            localMessageList.addItem(str.split("\\|")[i], 1);
      if (this.userInfo.address.trim().length() > 0)
        Apis.getInstance().getContext().getSharedPreferences("rendabex", 0).edit().putString("name", this.userInfo.address).commit();
      if (this.userInfo.phone.trim().length() > 0)
        Apis.getInstance().getContext().getSharedPreferences("rendabex", 0).edit().putString("mobile", this.userInfo.phone).commit();
    }
  }

  public void readData(Element paramElement)
  {
    this.dataMap = parseElement(paramElement);
  }

  public void markFailed(boolean paramBoolean)
  {
    this.success = false;
  }

  public boolean isSuccess()
  {
    return this.success;
  }
}
