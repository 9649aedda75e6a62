/*
 * Base for every XML request and reply. Subclasses build the request body in toString.
 * parseResponse reads the reply into a nested map, copies any userinfo block into a shared
 * profile, lets the subclass pull its own fields, then turns a nonzero st status into a
 * NetworkException. success is set to true at the start of each parse and is cleared by a bad
 * status, a parse or read error, or markFailed.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.util.Log;

import com.norvavel.rendabex.apis.Apis;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XmlResponse
{
  /**
   * Filled by applyUserInfo from the reply's userinfo block; the same object is published as
   * Apis.MYSELF.
   */
  public UserProfile userInfo;
  public String errorMessage;
  /**
   * Maps each tag name to its text or to a nested map, as built by parseElement; null when the
   * root has no child nodes.
   */
  public HashMap dataMap;
  public boolean success;
  public String errorMsg;

  /**
   * Returns an empty string on success; on failure the result is null when the reply had no
   * msginfo tag.
   */
  public String getErrorMessage()
  {
    if (!this.success)
      return this.errorMessage;
    return "";
  }

  /**
   * Recursively turns an element's child elements into a map. A child whose only node is text maps
   * its tag to that text, and a repeated text tag overwrites the earlier one. Any other child with
   * content maps to a nested map; a repeated nested tag gets its index in the child node list,
   * whitespace nodes included, appended to its name, so a second item at index 3 is stored as
   * item3. Empty children and non-element nodes are skipped. The result is null for a null element
   * or one with no child nodes.
   */
  public HashMap parseElement(Element element)
  {
    HashMap values = null;
    if (element != null)
    {
      NodeList children = element.getChildNodes();
      if (children.getLength() > 0)
      {
        values = new HashMap();
        for (int i = 0; i < children.getLength(); i++)
        {
          if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
            continue;
          Element child = (Element)children.item(i);
          if (child.getChildNodes().getLength() > 0)
          {
            if ((child.getChildNodes().getLength() == 1) && (Node.TEXT_NODE == child.getChildNodes().item(0).getNodeType()))
            {
              values.put(child.getNodeName(), child.getChildNodes().item(0).getNodeValue());
              continue;
            }
            // Only nested maps get the index suffix; the first occurrence keeps the bare tag.
            if (values.containsKey(child.getTagName()))
            {
              values.put(child.getTagName() + i, parseElement(child));
              continue;
            }
            values.put(child.getTagName(), parseElement(child));
          }
        }
      }
      if (values != null)
      {
        Logger.log(values.toString());
      }
    }
    return values;
  }

  protected abstract void onResponseParsed();

  public void parseResponse(InputStream in)
    throws NetworkException
  {
    // Set at the start of every parse, so an object reused for another reply does not keep an
    // earlier failure.
    this.success = true;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      // The status check runs only after the data and the subclass hook, so subclass fields are
      // filled even for a failed reply.
      NodeList statusNodes = root.getElementsByTagName("st");
      readData(root);
      // Must follow readData, because it reads the map that readData stores.
      applyUserInfo(this.dataMap);
      try
      {
        // A subclass that throws NullPointerException on a missing value only causes a warning;
        // parsing goes on to the status check.
        onResponseParsed();
      }
      catch (NullPointerException missingTag)
      {
        Log.w("no request tag", missingTag.toString());
      }
      // Any st text other than 0 marks failure, and a reply without an st tag counts as success.
      // The thrown message prefers the msginfo text and otherwise uses the msg code with a prefix.
      if ((statusNodes.getLength() > 0) && (!"0".equals(((Element)statusNodes.item(0)).getChildNodes().item(0).getNodeValue())))
      {
        this.success = false;
        NodeList messageInfoNodes = root.getElementsByTagName("msginfo");
        if ((messageInfoNodes != null) && (messageInfoNodes.getLength() > 0))
          this.errorMessage = messageInfoNodes.item(0).getChildNodes().item(0).getNodeValue();
        NodeList messageNodes = root.getElementsByTagName("msg");
        if ((messageNodes != null) && (messageNodes.getLength() > 0))
          this.errorMsg = messageNodes.item(0).getChildNodes().item(0).getNodeValue();
        if (this.errorMessage == null)
        {
          throw new NetworkException("错误代码:" + this.errorMsg);
        }
        throw new NetworkException(this.errorMessage);
      }
    }
    catch (ParserConfigurationException configError)
    {
      configError.printStackTrace();
    }
    catch (SAXException parseError)
    {
      // Malformed XML clears success and is rethrown as NetworkException, so callers handle it
      // like a network failure.
      this.success = false;
      throw new NetworkException(parseError.toString());
    }
    catch (IOException readError)
    {
      readError.printStackTrace();
      this.success = false;
      throw new NetworkException(readError.toString());
    }
  }

  /**
   * Acts only when the map has a userinfo entry, which must be a nested map. It reuses an existing
   * profile, publishes it as Apis.MYSELF and copies each short tag into a field, using an empty
   * string or 0 as the default.
   */
  public void applyUserInfo(HashMap data)
  {
    if ((data.size() > 0) && (data.containsKey("userinfo")))
    {
      HashMap info = (HashMap)data.get("userinfo");
      if (this.userInfo == null)
        this.userInfo = new UserProfile();
      Apis.MYSELF = this.userInfo;
      this.userInfo.userName = NumberParser.parseString(info.get("un"), "");
      // A blank name is replaced with a fixed default, so the name saved to preferences below is
      // never blank.
      if (this.userInfo.userName.trim().length() == 0)
        this.userInfo.userName = "无名英雄";
      this.userInfo.phone = NumberParser.parseString(info.get("um"), "");
      this.userInfo.beans = NumberParser.parseInt(info.get("ug"), 0);
      this.userInfo.medals = NumberParser.parseInt(info.get("ufg"), 0);
      this.userInfo.birthday = NumberParser.parseString(info.get("ub"), "");
      this.userInfo.gender = NumberParser.parseString(info.get("us"), "");
      this.userInfo.userAge = NumberParser.parseString(info.get("ua"), "");
      this.userInfo.totalScore = NumberParser.parseString(info.get("ule"), "");
      this.userInfo.grade = NumberParser.parseString(info.get("ulen"), "");
      this.userInfo.signature = NumberParser.parseString(info.get("upl"), "");
      this.userInfo.website = NumberParser.parseString(info.get("ut"), "");
      this.userInfo.email = NumberParser.parseString(info.get("uiso"), "");
      this.userInfo.qqNumber = NumberParser.parseString(info.get("uqq"), "");
      this.userInfo.homeAddress = NumberParser.parseString(info.get("uadd"), "");
      this.userInfo.coins = NumberParser.parseInt(info.get("usp"), 0);
      this.userInfo.age = NumberParser.parseInt(info.get("ubp"), 0);
      MessageList messages = Apis.getInstance().getGamehallService().getMessageList();
      // vp holds notices separated by |. The first becomes kind 0 and the rest kind 1, so a|b|c
      // adds a as 0 and b and c as 1.
      String notices = NumberParser.parseString(info.get("vp"), "");
      if ((notices != null) && (notices.length() != 0))
        for (int i = 0; i < notices.split("\\|").length; i++)
          if (i == 0)
            messages.addItem(notices.split("\\|")[i], 0);
          else
            messages.addItem(notices.split("\\|")[i], 1);
      if (this.userInfo.userName.trim().length() > 0)
        Apis.getInstance().getContext().getSharedPreferences("rendabex", Context.MODE_PRIVATE).edit().putString("name", this.userInfo.userName).commit();
      // The phone number is saved only when non-blank, so an earlier saved number is not cleared
      // by an empty reply.
      if (this.userInfo.phone.trim().length() > 0)
        Apis.getInstance().getContext().getSharedPreferences("rendabex", Context.MODE_PRIVATE).edit().putString("mobile", this.userInfo.phone).commit();
    }
  }

  /**
   * Replaces dataMap on each parse, dropping values from any earlier reply.
   */
  public void readData(Element element)
  {
    this.dataMap = parseElement(element);
  }

  /**
   * Lets a caller mark the request as failed without a reply.
   */
  public void markFailed(boolean ignored)
  {
    this.success = false;
  }

  public boolean isSuccess()
  {
    return this.success;
  }
}
