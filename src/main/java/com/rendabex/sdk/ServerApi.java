package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;

public class ServerApi
{
  final Context context;
  String uid;

  public ServerApi(Context paramContext)
  {
    this.context = paramContext;
  }

  public boolean addFriend(String paramString)
  {
    SubmitFriendRequest localSubmitFriendRequest = new SubmitFriendRequest(paramString, "add");
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localSubmitFriendRequest);
      return localSubmitFriendRequest.isSuccess();
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return false;
  }

  public WelcomeRequest fetchServerStatus()
  {
    WelcomeRequest localWelcomeRequest = new WelcomeRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localWelcomeRequest);
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return localWelcomeRequest;
  }

  public PushWelcomeRequest fetchAccountState()
  {
    PushWelcomeRequest localPushWelcomeRequest = new PushWelcomeRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localPushWelcomeRequest);
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return localPushWelcomeRequest;
  }

  public AdvertRequest submitAdvert(UserInfo paramUserInfo)
  {
    AdvertRequest localAdvertRequest = new AdvertRequest(paramUserInfo);
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localAdvertRequest);
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return localAdvertRequest;
  }

  public UserProfile fetchGameProfile()
  {
    UserInfoRequest localUserInfoRequest = new UserInfoRequest();
    Log.d("rendabex", localUserInfoRequest.toString());
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localUserInfoRequest);
      return localUserInfoRequest.userInfo;
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return null;
  }

  public String getUid()
  {
    return this.uid;
  }

  public void syncGamehallData()
  {
    RandomIdRequest localRandomIdRequest = new RandomIdRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localRandomIdRequest);
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    Apis.getInstance().getChargeService().setRandomId(localRandomIdRequest.randomId);
    Apis.getInstance().getGamehallService().getHallConfig().sendScore = localRandomIdRequest.sendScore;
    Apis.getInstance().getGamehallService().getHallConfig().sendCount = localRandomIdRequest.sendCount;
    Apis.getInstance().getGamehallService().getHallConfig().myCount = localRandomIdRequest.myCount;
    Apis.getInstance().getGamehallService().getHallConfig().myScore = localRandomIdRequest.myScore;
    Apis.getInstance().getGamehallService().getHallConfig().actScore = localRandomIdRequest.actScore;
    Apis.getInstance().getGamehallService().getHallConfig().actCount = localRandomIdRequest.actCount;
    Apis.getInstance().getGamehallService().getHallConfig().freePlayCount = localRandomIdRequest.freeCount;
    Apis.getInstance().getChargeService().setFee(localRandomIdRequest.fee);
  }

  public void login(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean)
  {
    this.uid = this.context.getSharedPreferences("rendabex", 0).getString("uid", "");
    if (!isNetworkAvailable())
    {
      showOfflineDialog();
      return;
    }
    if (this.uid.trim().length() == 0)
    {
      // registration is tried up to three times before falling back to offline play
      UidRequest localUidRequest = new UidRequest(paramContext, paramString1, paramString2, paramString3, paramString4);
      try
      {
        HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localUidRequest);
      }
      catch (NetworkException localNetworkException)
      {
        localNetworkException.printStackTrace();
      }
      if ((localUidRequest.userId == null) || (localUidRequest.userId.trim().length() == 0))
      {
        localUidRequest = new UidRequest(paramContext, paramString1, paramString2, paramString3, paramString4);
        try
        {
          HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localUidRequest);
        }
        catch (NetworkException localNetworkException)
        {
          localNetworkException.printStackTrace();
        }
        if ((localUidRequest.userId == null) || (localUidRequest.userId.trim().length() == 0))
        {
          localUidRequest = new UidRequest(paramContext, paramString1, paramString2, paramString3, paramString4);
          try
          {
            HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localUidRequest);
          }
          catch (NetworkException localNetworkException)
          {
            localNetworkException.printStackTrace();
          }
          if ((localUidRequest.userId == null) || (localUidRequest.userId.trim().length() == 0))
          {
            showOfflineDialog();
            return;
          }
        }
      }
      Apis.getInstance().getChargeService().setRandomId(localUidRequest.randomId);
      this.uid = localUidRequest.userId;
      Apis.getInstance().getGamehallService().getHallConfig().sendScore = localUidRequest.sign;
      Apis.getInstance().getGamehallService().getHallConfig().sendCount = localUidRequest.channel;
      Apis.getInstance().getChargeService().setFee(localUidRequest.fee);
      this.context.getSharedPreferences("rendabex", 0).edit().putString("uid", this.uid).commit();
    }
    String str = this.context.getSharedPreferences("rendabex", 0).getString("name", "");
    if ((str.trim().length() > 0) && (paramBoolean))
      Toast.makeText(this.context, "欢迎回来，" + str + "!", 1).show();
  }

  boolean isNetworkAvailable()
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
    return (localNetworkInfo != null) && (localNetworkInfo.isAvailable());
  }

  public boolean loginWithProfile(UserProfile paramUserProfile)
  {
    String str1 = paramUserProfile.address;
    String str2 = paramUserProfile.nickname;
    String str3 = paramUserProfile.gender;
    String str4 = paramUserProfile.country;
    String str5 = paramUserProfile.city;
    boolean bool = "1".equals(paramUserProfile.email);
    return updateUserInfo(str1, str2, str3, str4, str5, bool);
  }

  public boolean removeFriend(String paramString)
  {
    SubmitFriendRequest localSubmitFriendRequest = new SubmitFriendRequest(paramString, "del");
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localSubmitFriendRequest);
      return localSubmitFriendRequest.isSuccess();
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return false;
  }

  public boolean updateUserInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
  {
    UpdateUserInfo localUpdateUserInfo = new UpdateUserInfo(paramString1, paramString2, paramString3, paramString4, paramString5, paramBoolean);
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", localUpdateUserInfo);
      return localUpdateUserInfo.isSuccess();
    }
    catch (NetworkException localNetworkException)
    {
      localNetworkException.printStackTrace();
    }
    return false;
  }

  void showOfflineDialog()
  {
    AlertDialog localAlertDialog = new AlertDialog.Builder(this.context).create();
    localAlertDialog.setTitle("提示");
    localAlertDialog.setMessage("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..");
    localAlertDialog.setButton("继续", new OfflineDialogDismissListener(this));
    localAlertDialog.show();
  }
}
