package com.zenvinex.qq.Soak.wxapi;

import android.content.Intent;
import android.util.Log;

import com.zenvinex.android.CustomUnityPlayer;
import com.zenvinex.android.qqapi.IQQCallback;
import com.zenvinex.android.qqapi.QQHandler;

public class WXEntryActivity extends CustomUnityPlayer
{
	/**
	 * This field is static. StartQQ does nothing while it is set, and onDestroy clears it so that a
	 * new instance starts its own handler.
	 */
	private static QQHandler _qqAPI;
	
	public void StartQQ(final String qqAppId, final String qqAppKey, final IQQCallback h)
	{
		if(_qqAPI != null)
			return;

		// Until this runnable runs, _qqAPI stays null and the lifecycle forwarding below is
		// skipped.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				_qqAPI = new QQHandler(WXEntryActivity.this, qqAppId, qqAppKey, h);
        	}
		});
	}
	
	@Override
    public void onNewIntent(Intent intent)
	{	
		Log.d("GAMEAPP", "New Intent: " + intent);
		
		super.onNewIntent(intent);
		setIntent(intent);
		if(_qqAPI != null)
			_qqAPI.handleIntent(intent, this);
	}
	
	protected void onPause()
	{
		super.onPause();
		if(_qqAPI != null)
			_qqAPI.onPause();
	}
	
	protected void onResume()
	{
		super.onResume();
		if(_qqAPI != null)
			_qqAPI.onResume();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		if(_qqAPI != null)
		{
			_qqAPI.onDestroy(this);
			_qqAPI = null;
		}
	}
}
