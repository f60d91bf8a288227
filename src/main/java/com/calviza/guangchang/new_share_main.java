package com.calviza.guangchang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Shares the picture it is handed (extra "picpath") with the title and link, then closes.
 */
public class new_share_main extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// Without the "picpath" extra, new File(null) throws. The other two extras may be absent.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("picpath"))));
		share.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("title"));
		share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("titleurl"));
		startActivity(Intent.createChooser(share, null));
		// startActivity does not wait for the chooser, so this screen closes at once.
		finish();
	}
}
