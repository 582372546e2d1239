/*
 * Runs one level of a word puzzle. It reads the saved level and gold, shows the level's picture,
 * one empty cell per letter of the word, and a row of letter buttons. Tapping a letter moves it
 * into the first empty cell and hides it, and tapping a filled cell gives that letter back. The
 * answer array links the two rows: it holds the letter-row button placed in each cell. Once every
 * cell is filled, checkWord either opens ResultActivity or shows a message.
 */
package ua.com.lanvaza.a4pic_2_en;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class TaskActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Level data, read here by the keys "image", "word" and "letters"; the letters string is
     * indexed in step with the children of lettersView.
     */
    HashMap<String, String> task;
    ImageView image;
    TextView gold;
    LinearLayout answerView;
    LinearLayout lettersView;
    // Кнопка буквы, стоящей в каждой ячейке ответа; null - ячейка пуста
    View[] answer;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Все уровни пройдены
        int level = getSaved("level", "0");
        // A saved level at or past the number of levels means the game is done. Returning before
        // setContentView leaves no views to set up.
        if (level >= Task.data.length) {
            intent = new Intent(getApplicationContext(), FinalActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_task);
        task = Task.get(level);

        image = findViewById(R.id.image);
        image.setImageBitmap(getBitmapImage("images/" + task.get("image") + ".png"));

        gold = findViewById(R.id.gold);
        gold.setText(String.valueOf(getSaved("gold", "100")));

        //Пустые ячейки для слова и кнопки букв
        answerView = findViewById(R.id.answer);
        // One cell per character of the word, for example 7 cells for "gesture"; cells start with
        // no image.
        answer = new View[task.get("word").length()];
        addButtons(answerView, answer.length);

        lettersView = findViewById(R.id.letters);
        ImageButton[] letters = addButtons(lettersView, task.get("letters").length());
        for (int i = 0; i < letters.length; i++)
            setLetter(letters[i], task.get("letters").charAt(i));
    }

    public void onClick(View v) {
        // по родителю определяем, где нажата кнопка: в ответе или среди букв
        switch (((View) v.getParent()).getId()) {
            case R.id.letters:
                //Ставим букву в первую пустую ячейку
                for (int i = 0; i < answer.length; i++) {
                    // Cells fill left to right, so a cell emptied earlier is reused first. If
                    // every cell is already full, the tap does nothing.
                    if (answer[i] == null) {
                        answer[i] = v;
                        setLetter((ImageButton) answerView.getChildAt(i), letterOf(v));
                        // INVISIBLE rather than GONE keeps the button in the row at its index, so
                        // letterOf still finds its letter.
                        v.setVisibility(View.INVISIBLE);
                        checkWord();
                        break;
                    }
                }
                break;
            case R.id.answer:
                //Возвращаем букву из ячейки
                int i = answerView.indexOfChild(v);
                // Tapping an empty cell does nothing.
                if (answer[i] != null) {
                    answer[i].setVisibility(View.VISIBLE);
                    answer[i] = null;
                    ((ImageButton) v).setImageDrawable(null);
                }
                break;
        }
    }

    //проверка слова, когда все ячейки заполнены
    void checkWord() {
        String word = "";
        for (View letter : answer) {
            // Any empty cell ends the check, so the comparison only runs on a full answer.
            if (letter == null)
                return;
            word += letterOf(letter);
        }
        // This is an exact, case-sensitive match. On a wrong word the letters stay in place, and
        // the player takes them back by tapping cells.
        if (word.equals(task.get("word"))) {
            intent = new Intent(getApplicationContext(), ResultActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, R.string.wrong_word, Toast.LENGTH_SHORT).show();
        }
    }

    //буква кнопки из ряда букв
    char letterOf(View button) {
        // This works only for buttons of the letters row. Because answer holds those buttons and
        // not the cells, it maps each cell back to its character.
        return task.get("letters").charAt(lettersView.indexOfChild(button));
    }

    void setLetter(ImageButton button, char letter) {
        button.setImageDrawable(new BitmapDrawable(getResources(), getBitmapImage("letters/l/" + letter + ".png")));
    }

    //Добавляем кнопки в ряд; размер как у букв в ResultActivity
    ImageButton[] addButtons(LinearLayout view, int count) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The row always has at least ten slots' width to share. On a 1080 px wide screen, 7 cells
        // get 108 px each and 14 letters get 77 px each.
        int width = size.x / Math.max(10, count);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        ImageButton[] buttons = new ImageButton[count];
        for (int i = 0; i < count; i++) {
            buttons[i] = (ImageButton) Button.inflate(getApplicationContext(), R.layout.letter, null);
            buttons[i].setLayoutParams(params);
            buttons[i].setOnClickListener(this);
            view.addView(buttons[i]);
        }
        return buttons;
    }

    //получить level или монеты из сохранений
    int getSaved(String key, String defValue) {
        // Values are stored as strings, so a saved text that is not a number makes valueOf throw.
        return Integer.valueOf(getSharedPreferences("Preferences", MODE_PRIVATE).getString(key, defValue));
    }

    //получаем битмап из графических ассетов
    Bitmap getBitmapImage(String src) {
        try (InputStream istr = getAssets().open(src)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset gives null, so the view shows no image.
            return null;
        }
    }
}
