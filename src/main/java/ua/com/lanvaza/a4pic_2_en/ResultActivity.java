package ua.com.lanvaza.a4pic_2_en;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton next;
    TextView gold;
    HashMap<String, String> task;
    Intent intent;
    LinearLayout lettersView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        gold = findViewById(R.id.gold);
        // This "+4" must match the amount added by setGold below, so change both together.
        gold.setText("+4");

        //Берем уровень из памяти; при пересоздании экрана (поворот) он уже увеличен ниже
        int level = savedInstanceState == null ? getLevel() : getLevel() - 1;
        if (level < Task.data.length)
            task = Task.get(level);

        lettersView = findViewById(R.id.letters);

        //Раскладываем буквы
        char[] word = task.get("word").toCharArray();
        ImageButton[] letters = new ImageButton[word.length];
        int windowWidth = 0;
        Point size = new Point();
        WindowManager w = getWindowManager();
        // Display.getSize exists only from API 13; older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            windowWidth = size.x;
        } else {
            Display d = w.getDefaultDisplay();
            windowWidth = d.getWidth();
        }

        int width = 0;
        // Letter size is screen width divided by at least 10. With a 1080 px screen, "star" and
        // "collection" get 108 px per letter and a 12-letter word gets 90 px, so long words still
        // fit on one row.
        if (word.length < 10) {
            width = windowWidth / 10;
        } else {
            width = windowWidth / word.length;
        }
        // One square LayoutParams object is shared by every letter, so all letters are the same
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        for (int i = 0; i < word.length; i++) {
            letters[i] = (ImageButton) Button.inflate(getApplicationContext(), R.layout.letter, null);
            letters[i].setLayoutParams(params);
            // Each character picks its own asset, so 's' loads "letters/l/s.png". Task.get
            // lowercases rows so these names stay lowercase.
            letters[i].setImageDrawable(new BitmapDrawable(getResources(),  getBitmapImage("letters/l/" + word[i] + ".png")));
            lettersView.addView(letters[i]);// Добавляем кнопку на экран
        }

        // This must stay after the word is read above, so the letters shown belong to the level
        // just solved and not the next one. A recreated screen has already counted the level.
        if (savedInstanceState == null) {
            nextLevel();

            //Добавляем золото
            setGold(getGold() + 4);
        }

        Log.d("LEVEL", "" + getLevel());

    }

    public void onClick(View v) {
        // по id определеяем кнопку, вызвавшую этот обработчик
        switch (v.getId()) {
            case R.id.next:
                // "Next" behaves like back, which opens TaskActivity.
                onBackPressed();
                break;
        }
    }
// переход на следующий уровень (quest)
    int nextLevel() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The level is written as a String. Reading it with getInt instead of getString would
        // throw ClassCastException.
        ed.putString("level", String.valueOf(getLevel() + 1));
        ed.commit();
        return getLevel() + 1;
    }
//получить текущий level (quest) из сохранений.
    int getLevel() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        String savedText = sp.getString("level", "0");
        // When nothing is saved yet this returns 0. Non-numeric saved text throws
        // NumberFormatException.
        return Integer.valueOf(savedText);
    }
//получить текущие монеты из сохранений.
    int getGold() {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        String savedText = sp.getString("gold", "100");
        return Integer.valueOf(savedText);
    }
//установить монеты
    boolean setGold(int sum) {
        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("gold", String.valueOf(sum));
        ed.commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        // This screen finishes first, then a new TaskActivity is started with no flags.
        super.onBackPressed();
        intent = new Intent(getApplicationContext(), TaskActivity.class);
        startActivity(intent);


    }

    //получаем битмап из графических ассетов
//получение изображений для букв
    Bitmap getBitmapImage(String src) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null when the data cannot be decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*получить битмап из строки (текст, размер шрифта, цвет шрифта)*/
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline is placed at -ascent, so the tallest glyph touches the top edge at y = 0.
        float baseline = -paint.ascent(); // ascent() is negative
        // Adding 0.5 before the int cast rounds positive widths to the nearest pixel, so 27.6
        // becomes 28. Empty text gives width 0, and createBitmap throws IllegalArgumentException.
        int width = (int) (paint.measureText(text) + 0.5f); // round
        // The height covers ascent plus descent, so descenders such as "g" are not cut off.
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0f, baseline, paint);

        return image;


    }

}
