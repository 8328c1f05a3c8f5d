/*
 * Builds the whole screen in code: a credits label, a full-size ad content view, a centered
 * spinner with a Cancel button below it, and a banner image view pinned top-left. The ad is taken
 * from the saved state first and from the intent extras otherwise, and its image URL is requested
 * through the partner manager. setBanner installs whatever drawable that request returns, hides
 * the spinner and button, and posts a layout pass. layoutBannerImage later moves the image view to
 * the top-left corner of the ad view's image bounds and shows it. An impression is sent at the end
 * of onCreate whenever an ad was found.
 */
package jp.Zalteren.Android;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A simple {@code android.app.Activity} that displays a single banner. The ad is read
 * from the saved state or from the extras of its {@code Intent}, either as an
 * {@code jp.Zalteren.Android.ZalterenAd} or as a {@code java.util.HashMap}.
 */
public class ZalterenAdActivity extends Activity {

	ZalterenAdView adView;
	/**
	 * Null when neither the saved state nor the extras hold an ad; then no image is requested and
	 * no impression is sent.
	 */
	ZalterenAd adData;
	ImageView bannerImage;
	private Button cancelButton;
	private RelativeLayout rootLayout;
	
	ProgressBar progressBar;

	/**
	 * Any other stored type, or a missing key, yields null. The cast to a String map is unchecked,
	 * hence the annotation. The bundle itself must be non-null.
	 */
	@SuppressWarnings("unchecked")
	private static ZalterenAd restoreAd(Bundle savedState) {
		ZalterenAd ret = null;
		Serializable ser = savedState.getSerializable("jp.Zalteren.Android.ZalterenAd");
		if (ser != null) {
			if (ser instanceof ZalterenAd) {
				ret = (ZalterenAd) ser;
			} else if (ser instanceof HashMap) {
				HashMap<String, String> dict = (HashMap<String, String>) ser;
				ret = new ZalterenAd(dict);
			}
		}
		return ret;
	}
	
    /**
     * Does nothing until a banner drawable is set. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one, such as the UI thread; the 1 ms delay
     * lets the updater run after the current pass.
     */
    final void scheduleLayoutUpdate() {
    	if (adView.bannerDrawable == null) {
    		return;
    	}
    	Handler handler = new Handler();
    	handler.postDelayed(new LayoutUpdater(this), 1);
    }
    
    /**
     * A null banner is ignored, so the spinner and Cancel stay visible. The drawable is stored
     * before scheduleLayoutUpdate, because that method returns early while bannerDrawable is null.
     */
    private void setBanner(Drawable banner) {
    	if (banner != null) {
        	adView.bannerDrawable = banner;
            adView.invalidate();
    		scheduleLayoutUpdate();
    		
    		// 4 is View.INVISIBLE, so both views keep their place in the layout.
    		progressBar.setVisibility(4);
    		cancelButton.setVisibility(4);
    	}
    }

    // Moves the image to the top left corner of the banner bounds and shows it
    void layoutBannerImage() {
    	// Skipped until onCreate has created the image view.
    	if (bannerImage != null) {
    		Rect imageBounds = adView.getImageBounds();
    		String boundsMessage = "imageBounds=" + imageBounds;
    		// Margins move only for a non-empty rectangle; with null or zero-size bounds the image
    		// is still shown at its parent-left/top position.
    		if (imageBounds != null && imageBounds.width() > 0 && imageBounds.height() > 0) {
    			// This cast holds because bannerImage was added to rootLayout with
    			// RelativeLayout.LayoutParams.
    			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
    			String marginsMessage = "setting margins to left=" + imageBounds.left + " top=" + imageBounds.top;
    			imageParams.setMargins(imageBounds.left, imageBounds.top, 0, 0);
    			bannerImage.setLayoutParams(imageParams);
    			bannerImage.requestLayout();
    		}
    		bannerImage.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        rootLayout = new RelativeLayout(this);
        final int backgroundColor = 0xFF3F5567;
		rootLayout.setBackgroundColor(backgroundColor);
        setContentView(rootLayout);
        
        // Margins are multiplied by this value; at 1.5 the right margin 4 becomes 6, and the
        // bottom margin 1 truncates to 1.
        float scaleFactor = DeviceUtils.getDisplayScale(this);
        
        // Add the credits text view
        TextView sign = new TextView(this);
        RelativeLayout.LayoutParams signParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        signParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        signParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        signParams.setMargins(0, 0, (int) (4*scaleFactor), (int) (1*scaleFactor));
        sign.setText(ZalterenSdk.getCreditsText());
        sign.setTextSize(12f);
        sign.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFF000000);
        rootLayout.addView(sign, signParams);
        
        // Construct ad view.
        adView = new ZalterenAdContentView(this, this);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Later children draw above earlier ones, so the ad view sits over the credits label.
        rootLayout.addView(adView, params);

        adView.setOnClickListener(new BannerClickListener(this));
        
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(true);
        // The id must be set before the Cancel button's BELOW rule reads it with getId().
        progressBar.setId(101);
        rootLayout.addView(progressBar);
        
        cancelButton = new Button(this);
        cancelButton.setText("Cancel");
    	RelativeLayout.LayoutParams layoutParams2;
    	layoutParams2 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layoutParams2.addRule(RelativeLayout.BELOW, progressBar.getId());
    	layoutParams2.setMargins(0, 10, 0, 0);
        cancelButton.setLayoutParams(layoutParams2);
        rootLayout.addView(cancelButton);
        
        cancelButton.setOnClickListener(new CancelClickListener(this));

        adData = null;
        String adUrl = null;
        
        // Saved state wins, and the extras are read only when it held no usable ad.
        if (savedInstanceState != null) {
        	adData = restoreAd(savedInstanceState);
        }
        if (adData == null) {
        	adData = restoreAd(this.getIntent().getExtras());
        }
        if (adData != null) {
        	adUrl = adData.getImageUrl(rootLayout);
        }
        
        if (adUrl != null) {
    		AdPartnerManager apm = ZalterenSdk.getInstance().getPartnerManager();
    		// The returned drawable goes straight to setBanner, which ignores null.
    		Drawable cachedBanner = apm.loadImage(adUrl, new AdLoadCallback(this));
    		setBanner(cachedBanner);
        }
        
        if (this.bannerImage == null) {
            this.bannerImage = new ImageView(this);
            // It stays hidden until layoutBannerImage has positioned it.
            this.bannerImage.setVisibility(View.INVISIBLE);
            
            Rect bounds = AdImages.getBounds();
            scaleFactor = DeviceUtils.getDisplayScale(this);
            // The size is the AdImages bounds scaled; for example, 40x20 bounds at a scale of 2
            // give an 80x40 view.
            layoutParams = new RelativeLayout.LayoutParams(
            		(int) (bounds.width() * scaleFactor),
            		(int) (bounds.height() * scaleFactor));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            this.bannerImage.setLayoutParams(layoutParams);
            Drawable img;
            if (DeviceUtils.isHighDensity(this) == true) {
            	img = AdImages.getHighDensityImage();
            } else {
            	img = AdImages.getImage();
            }
            // If no image is available, the view stays empty but still handles clicks.
            if (img != null) {
            	this.bannerImage.setImageDrawable(img);
            }
            
            this.bannerImage.setOnClickListener(new ImageClickListener(this));
            
            rootLayout.addView(bannerImage, layoutParams);
        }
        
        if (adData != null) {
        	// This runs on every onCreate that found an ad, so a recreated activity sends another
        	// impression.
        	adData.sendImpression();
        }
    }
}
