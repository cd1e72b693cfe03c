// Stand-in for Minecraft's DrawContext (class_332): draws fills and text into an image through a JOML
// matrix stack. Text is 6 px a character; an item icon is a blank placeholder.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Graphics2D graphics;

    public class_332(BufferedImage image) {
        this.graphics = image.createGraphics();
        this.graphics.setFont(FONT);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** fill: the rectangle between the two corners, in ARGB, blended over what is there. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        apply(color);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawTextWithShadow: the shadow, a quarter as bright, one pixel down and right. */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        int shadow = (color & 0xFF000000) | (color & 0xFCFCFC) >> 2;
        drawText(text, x + 1, y + 1, shadow);
        drawText(text, x, y, color);
    }

    /** drawItem: a blank 16 x 16 placeholder. */
    public void method_51427(class_1799 stack, int x, int y) {
        method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    private void drawText(String text, int x, int y, int color) {
        apply(color);
        for (int i = 0; i < text.length(); i++) {
            graphics.drawString(String.valueOf(text.charAt(i)), x + i * class_327.CHAR_WIDTH, y + 7);
        }
    }

    private void apply(int color) {
        Matrix3x2f m = matrices;
        graphics.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        graphics.setColor(new Color(color, true));
    }
}
