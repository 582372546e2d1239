/*
 * Shows the end-of-game screen, with buttons to share a link, open a store page, restart from
 * level 0, or go back to the start screen. onCreate reads the MARKET and LINC strings from
 * resources and registers this activity as the click listener for all four buttons. onClick then
 * picks the action by view id. Restarting writes the "level" key in the "Preferences" store, the
 * same key the other screens read, before it opens TaskActivity.
 */
package ua.com.lanvaza.a4pic_2_en;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class FinalActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * MARKET is parsed as a URI for the rating button, and LINC is put into the share text; both
     * are set in onCreate before any click can arrive.
     */
    String MARKET;
    String LINC;
    ImageButton back;
    ImageButton clear;
    ImageButton shared;
    ImageButton rating;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        MARKET = getString(R.string.MARKET);
        LINC = getString(R.string.LINC);

        back = findViewById(R.id.back);
        clear = findViewById(R.id.clear);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);

        rating = findViewById(R.id.rating);
        shared = findViewById(R.id.shared);
        rating.setOnClickListener(this);
        shared.setOnClickListener(this);

    }

    public void onClick(View v) {
        // по id определеяем кнопку, вызвавшую этот обработчик
        switch (v.getId()) {

            case R.id.shared:
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Every "%" in the share text becomes LINC, so a resource text of "Play %" is sent
                // as "Play " followed by the link.
                String shareBody = getString(R.string.final_shared_text).replace("%", LINC);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                try {
                    // If no app can take the share, ActivityNotFoundException is caught and the
                    // screen stays as it is.
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.rating:

                Uri address = Uri.parse(MARKET);
                intent = new Intent(Intent.ACTION_VIEW, address);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                break;
            case R.id.clear:
                // The level is reset before TaskActivity starts, so the task screen reads 0.
                clearLevel();
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;

            case R.id.back:
                onBackPressed();
                break;
        }
    }
//обнуление уровня
    void clearLevel() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("level", "0");
        // commit writes synchronously, so the reset is stored before the next screen reads it.
        ed.commit();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; CLEAR_TOP then brings up an existing StartActivity and
        // removes the activities above it.
        super.onBackPressed();
        Intent startActivity = new Intent(getApplicationContext(), StartActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startActivity);


    }
}
