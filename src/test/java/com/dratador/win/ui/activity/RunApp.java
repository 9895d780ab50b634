/*
 * Walks the view tree depth-first from the decor view and prints only visible, non-empty texts. It
 * then draws the same decor view into an ARGB bitmap and writes it as a PNG. It waits first for a
 * pickup address and at least one free taxi, so both are in the output.
 */
package com.dratador.win.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratador.win.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (README): the taxi server stand-in up, MainActivity under Robolectric, the
 * texts on screen printed and the screen saved as target/screen.png. Not a test: surefire runs it
 * only when asked by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so texts inside hidden panels are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Only a ViewGroup has children; for any other view the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void run() throws IOException {
        signedIn();
        MainActivity activity = start();
        TextView from = activity.findViewById(R.id.address_from);
        waitFor("pickup address and free taxis", () -> from.getText().length() > 0 && activity.freeTaxis.length > 0);
        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        printTexts(screen);
        // Under NATIVE graphics mode, draw renders real pixels. The bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality 100 has no effect. FileOutputStream creates no
            // folders, so target/ must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
