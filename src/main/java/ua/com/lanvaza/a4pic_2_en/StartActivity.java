/*
 * Shows the title screen, with the saved level drawn as an image, a start button that opens
 * TaskActivity, and share and rating buttons. The level and the coins are kept as strings under
 * "level" and "gold" in the private "Preferences" store. The default is "0" for the level and
 * "100" for the coins, and each read parses the value back to an int. onCreate loads the
 * resources, wires the buttons to onClick and draws the level once through textAsBitmap.
 */
package ua.com.lanvaza.a4pic_2_en;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    String MARKET;
    String LINC;
    ImageButton start;
    ImageButton shared;
    ImageButton rating;
    TextView gold;
    ImageView level;
    /**
     * Filled from getGold once, in onCreate.
     */
    int mGold;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        MARKET = getString(R.string.MARKET);
        LINC = getString(R.string.LINC);

        start = findViewById(R.id.start);
        start.setOnClickListener(this);

        rating = findViewById(R.id.rating);
        shared = findViewById(R.id.shared);
        rating.setOnClickListener(this);
        shared.setOnClickListener(this);

        // With no saved coins this is 100.
        mGold = getGold();

        level = findViewById(R.id.level);
        // The saved level is drawn as opaque white text at size 50; on the first
        // run it shows "0". It is drawn only in onCreate, so it refreshes only when this activity
        // is created again.
        level.setImageBitmap(textAsBitmap(String.valueOf(getLevel()), 50, Color.WHITE));
    }

    public void onClick(View v) {
        // по id определеяем кнопку, вызвавшую этот обработчик
        switch (v.getId()) {
            case R.id.start:
                // The application context is enough here because the intent names an explicit
                // class.
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;
            case R.id.shared:
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Every "%" in the start share text is replaced with LINC.
                String shareBody = getString(R.string.start_shared_text).replace("%", LINC);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.rating:

                // MARKET comes from resources; if no app handles the VIEW intent, the exception is
                // caught and nothing opens.
                Uri address = Uri.parse(MARKET);
                intent = new Intent(Intent.ACTION_VIEW, address);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                break;
        }
    }
//обнуление уровня
    void clearLevel() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("level", "0");
        // Resets the level to "0" with a synchronous commit, the same write FinalActivity uses for
        // its reset.
        ed.commit();
    }

    //получить текущий level (quest) из сохранений.
    int getLevel() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        String savedText = sp.getString("level", "0");
        // Integer.valueOf throws NumberFormatException if the stored text is not a number.
        return Integer.valueOf(savedText);
    }

    //получить текущие монеты из сохранений.
    int getGold() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        String savedText = sp.getString("gold", "100");
        // A first run with no "gold" entry yields 100.
        return Integer.valueOf(savedText);
    }

    //установить монеты
    boolean setGold(int sum) {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("gold", String.valueOf(sum));
        ed.commit();
        // Returns true whatever commit reports.
        return true;
    }

    /*получить битмап из строки (текст, размер шрифта, цвет шрифта)*/
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // Negating the ascent gives the distance from the top edge to the baseline. With an ascent
        // of -46.4 the baseline is 46.4, and with a descent of 12.2 the height is (int)(46.4 +
        // 12.2 + 0.5) = 59.
        float baseline = -paint.ascent(); // ascent() is negative
        // Adding 0.5 before the cast rounds the width, so a measured 27.6 becomes 28. Empty text
        // would give width 0, which createBitmap rejects; the level string is never empty.
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        // An ARGB_8888 bitmap starts fully transparent, so only the drawn glyphs show.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0f, baseline, paint);

        return image;
    }
}
