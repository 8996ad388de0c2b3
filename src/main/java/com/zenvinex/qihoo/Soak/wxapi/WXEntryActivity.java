/*
 * Unity player activity that drives the Matrix SDK and reports pause and resume to EgameAgent.
 * Each public action first calls Start360, which runs Matrix.init once per activity instance, then
 * builds an Intent carrying a function_code and its options and hands it, with the caller's
 * IDispatcherCallback, to Matrix.execute or Matrix.invokeActivity. Results come back only through
 * that callback. Login, invite and score intents target ContainerActivity explicitly, while the
 * friends and share intents have no target component.
 */
package com.zenvinex.qihoo.Soak.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.egame.terminal.sdk.log.EgameAgent;

import com.zenvinex.android.CustomUnityPlayer;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends CustomUnityPlayer
{
	/**
	 * Per instance, not static: a new activity instance runs Matrix.init again.
	 */
	private boolean _initialized;

    protected void onPause() {
        super.onPause();
        EgameAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        EgameAgent.onResume(this);
    }

	public void Start360()
	{
		if(!_initialized)
		{
			Log.d("GAMEAPP", "Initializing 360");
			Matrix.init(this);
			_initialized = true;
		}
	}
	
	/**
	 * debugBuild is passed on as the "social_share_debug" extra.
	 */
	public void Login360(boolean debugBuild, IDispatcherCallback callback)
	{
		Start360();

		Log.d("GAMEAPP", "Logging in to 360");
		Intent loginIntent = new Intent(this, ContainerActivity.class);
        loginIntent.putExtra("screen_orientation", false);
        loginIntent.putExtra("function_code", 257);// 整合登陆
        loginIntent.putExtra("login_show_close_icon", true);
        loginIntent.putExtra("support_offline", false);
        loginIntent.putExtra("show_autologin_switch", false);
        loginIntent.putExtra("hide_wellcom", true);
        loginIntent.putExtra("show_dlg_on_failed_autologin", true);
        loginIntent.putExtra("social_share_debug", debugBuild);
		Matrix.execute(this, loginIntent, callback);
	}
	
	public void GetFriends(int start, int count, IDispatcherCallback callback)
	{
		Start360();
		
		Log.d("GAMEAPP", "Getting friends list from 360");
		Intent friendsIntent = new Intent();
        friendsIntent.putExtra("function_code", 522);// 好友列表
        // Paging values are sent as decimal strings: start 0 and count 20 become "0" and "20".
        friendsIntent.putExtra("start", Integer.toString(start));
        friendsIntent.putExtra("count", Integer.toString(count));
        
    	Matrix.execute(this, friendsIntent, callback);
	}
	
	public void Share(String title, String desc, String picture, IDispatcherCallback callback)
	{
		Start360();

		Log.d("GAMEAPP", "Sharing '" + title + "' using 360");
		Intent shareIntent = new Intent();
        shareIntent.putExtra("function_code", 2069);// 分享
        shareIntent.putExtra("screen_orientation", false);
        shareIntent.putExtra("share_title", title);
        shareIntent.putExtra("share_desc", desc);

        // share_pic is added only when a picture is given, while share_icon is always set; getPath
        // on the fixed URI keeps only "/drawable/notificationicon.png", dropping the scheme and
        // host.
        if(picture != null)
        	shareIntent.putExtra("share_pic", picture);
        Uri iconpath = Uri.parse("android.resource://com.qihoo.Soak/drawable/notificationicon.png"); 
        Log.d("GAMEAPP", "App Icon path=" + iconpath.getPath());
        Log.d("GAMEAPP", "Screenshot path=" + picture);
		shareIntent.putExtra("share_icon", iconpath.getPath());
		
        Matrix.invokeActivity(this, shareIntent, callback);
	}
	
	public void Invite(String inviteMsg, IDispatcherCallback callback)
	{
		Start360();

		Log.d("GAMEAPP", "Sending invite '" + inviteMsg + "' using 360");
		Intent inviteIntent = new Intent(this, ContainerActivity.class);
        inviteIntent.putExtra("function_code", 526);
        inviteIntent.putExtra("screen_orientation", false);
		inviteIntent.putExtra("sms", inviteMsg);
		
        Matrix.invokeActivity(this, inviteIntent, callback);      
	}

	public void RegisterScore(String id, int score, IDispatcherCallback callback)
	{
		Start360();

		Log.d("GAMEAPP", "Registering score " + score + " for '" + id + "' using 360");
		Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("function_code", 516);
        intent.putExtra("screen_orientation", false);
        // The score is sent as a string: 1500 becomes "1500", with the id under "topnid".
        intent.putExtra("score", "" + score);
        intent.putExtra("topnid", id);
        
        Matrix.execute(this,intent,callback);
	}
}
