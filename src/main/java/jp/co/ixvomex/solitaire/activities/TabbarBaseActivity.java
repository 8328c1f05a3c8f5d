/*
 * Base for the two settings screens. Their tab handlers replace the current screen with the design
 * or options screen, forwarding fromPlay. Switching tabs also stores the chosen tab, which
 * SolitaireBaseActivity.onSetting reads to reopen the same one.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.view.View;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * オプションとデザインを切り替え
 * */
public abstract class TabbarBaseActivity extends SolitaireBaseActivity {

    boolean fromPlay;


    protected static boolean tabbarShown;



    public void onClickSettingDesign(View view){
        GameUser.getInstance().markFirstFlow("K1st5_STdesign");
        AppBean.playSoundEffect("se_ok_s");

        Intent intent = new Intent(this, OptionsDesignActivity.class);
        intent.putExtra("fromPlay", fromPlay);
        startActivity( intent);
        finish();

        // Stores 0, so onSetting opens the design tab next; the options handler below stores 1.
        MyHelpers.putIntPref("selectedSettingTab", 0);

    }

    public void onClickSettingOptions(View view){
        GameUser.getInstance().markFirstFlow("K1st5_SToption");
        AppBean.playSoundEffect("se_ok_s");

        Intent intent = new Intent(this, OptionsActivity.class);
        intent.putExtra("fromPlay", fromPlay);
        startActivity( intent);
        finish();

        MyHelpers.putIntPref("selectedSettingTab", 1);


    }

    /**
     * Unlike onClickSettingOptions, this changes neither the remembered tab nor the first-flow
     * marker, and plays no sound.
     */
    public void onClickToOptions(View view){

        Intent intent = new Intent(this, OptionsActivity.class);
        intent.putExtra("fromPlay", fromPlay);
        startActivity( intent);
        finish();
    }
    public void onClickToSelectGame(View view){

        // fromPlay is not forwarded to the game selection screen.
        startActivity( new Intent(this, SelectGameActivity.class));
        finish();
    }
}
