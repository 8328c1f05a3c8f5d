/*
 * Generic options screen whose layout resource and title come from the launching intent's "layout"
 * and "naviTitle" extras. After inflating, it sizes optionsLayout to the shorter display side,
 * applies theme colors and the orientation background, and repeats this on every configuration
 * change. If the layout contains a seekBar, that slider edits GameOptions.percentageWinningDeals
 * from 0 to 100. The label follows the slider while it is dragged, but the value is stored only
 * when the drag stops.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class OptionSubActivity extends TabbarBaseActivity 
{
	
	private void applyLayoutForConfiguration(Configuration newConfig)
	{
		applyOrientationSetting(newConfig.orientation);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int ids[] = new int[]{R.id.optionsLayout};
		for( int id : ids )
		{
			View v = findViewById(id);
			ViewGroup.LayoutParams params = v.getLayoutParams() ;
			// The shorter side keeps the panel the same width in both orientations; e.g. on a
			// 1080x1920 display it is 1080 in either one.
			params.width = Math.min(display.getWidth(), display.getHeight());
			v.setLayoutParams(params);
		}
		SolitaireBaseActivity.applyThemeColors(this);
		SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, R.id.topLayout);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		applyLayoutForConfiguration(newConfig);
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		Intent intent = getIntent();
		// A missing extra gives 0, which is not a valid layout resource, so launchers must pass a
		// layout id.
		int layout = intent.getIntExtra("layout", 0);
		
		setContentView(layout);
		
		String naviTitle = intent.getStringExtra("naviTitle");
		// Every layout passed in must contain titleLevel, or setText is called on null.
		TextView titleLabel = (TextView) findViewById(R.id.titleLevel);
		titleLabel.setText( naviTitle );
		// Applied once here with the current configuration, so the first layout already matches;
		// onConfigurationChanged repeats it later.
		applyLayoutForConfiguration(getResources().getConfiguration());
		GameOptions opt = GameOptions.getInstance();
		
		{
			SeekBar seekBar = (SeekBar)findViewById(R.id.seekBar);
			// Only some option layouts have the slider; the null checks let this activity host the
			// others too.
			if( seekBar != null )
			{
				seekBar.setMax(100);
				seekBar.setProgress(opt.percentageWinningDeals);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
				{
					@Override
					public void onProgressChanged(
							SeekBar seekBar
							, int progress
							, boolean fromUser) 
					{
						int percentage = seekBar.getProgress();
						TextView percentageTextView = (TextView)findViewById(R.id.percentageTextView);
						if( percentageTextView != null )
						{
							percentageTextView.setText( percentage + "%" );
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Saves once per drag end rather than for each step, setting the in-memory
						// option and the preference together so they stay equal.
						AppBean.playSoundEffect("se_back");
						int percentage = seekBar.getProgress();
						GameOptions.getInstance().percentageWinningDeals = percentage ;
						MyHelpers.putIntPref("options_percentage_winning_deals", percentage);
					}});
			}
			
			TextView percentageTextView = (TextView)findViewById(R.id.percentageTextView);
			if( percentageTextView != null )
			{
				// setProgress ran before the listener was attached, so the initial label is filled
				// in here.
				percentageTextView.setText( opt.percentageWinningDeals + "%" );
			}
		}
	}
	public void onDestroy()
	{
		super.onDestroy();
	}
}
