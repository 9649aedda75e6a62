/*
 * Client for the hall server. Each method builds one XmlResponse subclass, posts it through
 * HallHttpConnector to the same op.jsp endpoint and reads the result from that object. Network
 * errors are printed and become false, null or a request object the caller must check, so the
 * exception never reaches callers. login sets the uid that getUid returns, and syncGamehallData
 * copies server settings into the charge service and the hall config.
 */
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
  /**
   * The application context, used for preferences, system services, dialogs and toasts.
   */
  final Context context;
  /**
   * Null until login reads it from preferences or registers a new one.
   */
  String uid;

  public ServerApi(Context appContext)
  {
    this.context = appContext;
  }

  /**
   * True only when no NetworkException was raised and the parsed reply reported success.
   */
  public boolean addFriend(String friendId)
  {
    SubmitFriendRequest friendRequest = new SubmitFriendRequest(friendId, "add");
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", friendRequest);
      return friendRequest.isSuccess();
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return false;
  }

  /**
   * Returns the request object even after a failure, so callers must check isSuccess rather than
   * test for null.
   */
  public WelcomeRequest fetchWelcome()
  {
    WelcomeRequest welcome = new WelcomeRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", welcome);
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return welcome;
  }

  /**
   * Same contract as fetchWelcome: the object always comes back, and success must be checked on
   * it.
   */
  public PushWelcomeRequest fetchPushWelcome()
  {
    PushWelcomeRequest pushWelcome = new PushWelcomeRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", pushWelcome);
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return pushWelcome;
  }

  /**
   * Constructing the AdvertRequest signs the advert in place, so the UserInfo passed in has its
   * md5 set even if sending fails.
   */
  public AdvertRequest submitAdvert(UserInfo advert)
  {
    AdvertRequest advertRequest = new AdvertRequest(advert);
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", advertRequest);
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return advertRequest;
  }

  /**
   * Returns the profile filled by applyUserInfo. The result is null when the reply had no userinfo
   * block, and also null on a network error.
   */
  public UserProfile fetchGameProfile()
  {
    UserInfoRequest userInfoRequest = new UserInfoRequest();
    Log.d("rendabex", userInfoRequest.toString());
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", userInfoRequest);
      return userInfoRequest.userInfo;
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return null;
  }

  public String getUid()
  {
    return this.uid;
  }

  /**
   * The copy below runs whether or not the request succeeded; after a network error the fields
   * hold RandomIdRequest's initial values. freeCount is stored as freePlayCount.
   */
  public void syncGamehallData()
  {
    RandomIdRequest randomIdRequest = new RandomIdRequest();
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", randomIdRequest);
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    Apis.getInstance().getChargeService().setRandomId(randomIdRequest.randomId);
    Apis.getInstance().getGamehallService().getHallConfig().sendScore = randomIdRequest.sendScore;
    Apis.getInstance().getGamehallService().getHallConfig().sendCount = randomIdRequest.sendCount;
    Apis.getInstance().getGamehallService().getHallConfig().myCount = randomIdRequest.myCount;
    Apis.getInstance().getGamehallService().getHallConfig().myScore = randomIdRequest.myScore;
    Apis.getInstance().getGamehallService().getHallConfig().actScore = randomIdRequest.actScore;
    Apis.getInstance().getGamehallService().getHallConfig().actCount = randomIdRequest.actCount;
    Apis.getInstance().getGamehallService().getHallConfig().freePlayCount = randomIdRequest.freeCount;
    Apis.getInstance().getChargeService().setFee(randomIdRequest.fee);
  }

  /**
   * Loads the saved uid. With no active network it shows the offline dialog and stops. A new uid
   * is registered only when none is saved. When greet is true and a name is saved, a welcome toast
   * is shown.
   */
  public void login(Context hostContext, String cpId, String gameId, String channelId, String version, boolean greet)
  {
    // Read before the network check, so getUid returns a saved id even when offline.
    this.uid = this.context.getSharedPreferences("rendabex", Context.MODE_PRIVATE).getString("uid", "");
    if (!isNetworkAvailable())
    {
      showOfflineDialog();
      return;
    }
    // A whitespace-only id counts as missing.
    if (this.uid.trim().length() == 0)
    {
      // registration is tried up to three times before falling back to offline play
      UidRequest uidRequest = new UidRequest(hostContext, cpId, gameId, channelId, version);
      try
      {
        HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", uidRequest);
      }
      catch (NetworkException requestError)
      {
        requestError.printStackTrace();
      }
      // A null or blank userId marks this attempt as failed, whether an exception occurred or the
      // reply held no id.
      if ((uidRequest.userId == null) || (uidRequest.userId.trim().length() == 0))
      {
        uidRequest = new UidRequest(hostContext, cpId, gameId, channelId, version);
        try
        {
          HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", uidRequest);
        }
        catch (NetworkException requestError)
        {
          requestError.printStackTrace();
        }
        if ((uidRequest.userId == null) || (uidRequest.userId.trim().length() == 0))
        {
          uidRequest = new UidRequest(hostContext, cpId, gameId, channelId, version);
          try
          {
            HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", uidRequest);
          }
          catch (NetworkException requestError)
          {
            requestError.printStackTrace();
          }
          if ((uidRequest.userId == null) || (uidRequest.userId.trim().length() == 0))
          {
            showOfflineDialog();
            return;
          }
        }
      }
      // Reached with the first attempt that produced a userId. The registration reply's sign and
      // channel seed sendScore and sendCount; syncGamehallData writes the same two fields.
      Apis.getInstance().getChargeService().setRandomId(uidRequest.randomId);
      this.uid = uidRequest.userId;
      Apis.getInstance().getGamehallService().getHallConfig().sendScore = uidRequest.sign;
      Apis.getInstance().getGamehallService().getHallConfig().sendCount = uidRequest.channel;
      Apis.getInstance().getChargeService().setFee(uidRequest.fee);
      // Saved with a synchronous commit, so the next login finds the uid and skips registration.
      this.context.getSharedPreferences("rendabex", Context.MODE_PRIVATE).edit().putString("uid", this.uid).commit();
    }
    // The name is stored by XmlResponse.applyUserInfo whenever a reply carries a userinfo block.
    String savedName = this.context.getSharedPreferences("rendabex", Context.MODE_PRIVATE).getString("name", "");
    if ((savedName.trim().length() > 0) && (greet))
      Toast.makeText(this.context, "欢迎回来，" + savedName + "!", Toast.LENGTH_LONG).show();
  }

  /**
   * A network that is active but reports itself unavailable also counts as offline.
   */
  boolean isNetworkAvailable()
  {
    NetworkInfo network = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return (network != null) && (network.isAvailable());
  }

  /**
   * The iso flag is true only when profile.email is exactly 1; applyUserInfo fills that field from
   * the uiso tag.
   */
  public boolean updateProfile(UserProfile profile)
  {
    return updateUserInfo(profile.userName, profile.userAge, profile.gender, profile.qqNumber, profile.homeAddress, "1".equals(profile.email));
  }

  /**
   * Mirrors addFriend but with the del operation; false on a network error.
   */
  public boolean removeFriend(String friendId)
  {
    SubmitFriendRequest friendRequest = new SubmitFriendRequest(friendId, "del");
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", friendRequest);
      return friendRequest.isSuccess();
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return false;
  }

  /**
   * Returns the reply's success flag, or false on a network error.
   */
  public boolean updateUserInfo(String userName, String age, String sex, String qq, String homeAddress, boolean iso)
  {
    UpdateUserInfo update = new UpdateUserInfo(userName, age, sex, qq, homeAddress, iso);
    try
    {
      HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", update);
      return update.isSuccess();
    }
    catch (NetworkException requestError)
    {
      requestError.printStackTrace();
    }
    return false;
  }

  /**
   * Built on the stored context; the continue button gets an OfflineDialogDismissListener for this
   * instance.
   */
  void showOfflineDialog()
  {
    AlertDialog offlineDialog = new AlertDialog.Builder(this.context).create();
    offlineDialog.setTitle("提示");
    offlineDialog.setMessage("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..");
    offlineDialog.setButton("继续", new OfflineDialogDismissListener(this));
    offlineDialog.show();
  }
}
