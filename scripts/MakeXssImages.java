// Draws the placeholder images of XSS.data into the folder given (run by make-xss-data.sh):
// plain shapes, a word on each button, pressed buttons in another colour.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeXssImages {
    /**
     * NORMAL fills every unpressed button and PRESSED fills its pressed twin, so the two images of
     * a pair differ only in colour; the frames take their own fills.
     */
    static final Color NORMAL = new Color(0x2f6fd0), PRESSED = new Color(0xe07b20);

    public static void main(String[] args) throws Exception {
        // args[0] is the output folder, and this code does not create it; running with no argument
        // throws ArrayIndexOutOfBoundsException here.
        File dir = new File(args[0]);
        // Each entry pairs a file stem with the word drawn on that button.
        String[][] buttons = {{"ok", "OK"}, {"clear", "Clear"}, {"cancel", "Cancel"}, {"pen", "Pen"},
                {"eraser", "Eraser"}, {"delete", "Delete"}, {"scroll_up", "Up"}, {"scroll_down", "Down"}};
        for (String[] entry : buttons) {
            // Stems starting with "scroll" give 80 by 80 squares, and every other stem gives a 144
            // by 36 bar.
            int w = entry[0].startsWith("scroll") ? 80 : 144, h = entry[0].startsWith("scroll") ? 80 : 36;
            write(button(w, h, NORMAL, entry[1]), dir, entry[0] + ".png");
            write(button(w, h, PRESSED, entry[1]), dir, entry[0] + "_pressed.png");
        }
        write(button(40, 40, NORMAL, "X"), dir, "grid_delete.png");
        write(button(40, 40, PRESSED, "X"), dir, "grid_delete_p.png");
        write(frame(800, 600, new Color(0xf4f4f4), false), dir, "single_background.jpg");
        write(frame(1280, 720, new Color(0xf4f4f4), false), dir, "multiple_background.jpg");
        write(frame(400, 300, new Color(0, 0, 0, 0), false), dir, "doodle_frame.png");
        // The ".9.png" names are nine-patch images, so frame insets the box by one pixel and adds
        // stretch marks.
        write(frame(60, 60, new Color(0xffffe0), true), dir, "bubble.9.png");
        write(frame(60, 60, new Color(0xe8e8e8), true), dir, "multiple_background_scroll.9.png");
    }

    /**
     * Font size is five ninths of the shorter side in integer math: a 36-high bar gets 20, an 80
     * square gets 44.
     */
    static BufferedImage button(int w, int h, Color c, String word) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        // The corner arc is half the height in both directions, so a 36-high bar gets 18-pixel
        // arcs.
        g.fillRoundRect(0, 0, w, h, h / 2, h / 2);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h, w) * 5 / 9));
        FontMetrics m = g.getFontMetrics();
        // x centres the measured width, for example (144 - 40) / 2 = 52. The baseline is the top
        // of a centred line box plus the ascent, which centres the text block vertically.
        g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        return img;
    }

    // A filled box with a grey border; a nine-patch gets its 1-pixel black stretch marks.
    static BufferedImage frame(int w, int h, Color fill, boolean ninePatch) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // p is the inset that leaves a transparent one-pixel margin for the marks; a new ARGB
        // image starts fully transparent.
        int p = ninePatch ? 1 : 0;
        g.setColor(fill);
        g.fillRect(p, p, w - 2 * p, h - 2 * p);
        g.setColor(Color.GRAY);
        // drawRect covers width plus one pixel, hence the extra -1; a 60 nine-patch gets its
        // border from pixel 1 to 58 on each axis.
        g.drawRect(p, p, w - 2 * p - 1, h - 2 * p - 1);
        if (ninePatch) {
            g.setColor(Color.BLACK);
            // Android's nine-patch format reads black pixels in the top row and left column as the
            // stretchable area. Here that area is the middle third of each side, for example x 20
            // to 39 when w is 60.
            g.fillRect(w / 3, 0, w / 3, 1);
            g.fillRect(0, h / 3, 1, h / 3);
        }
        g.dispose();
        return img;
    }

    static void write(BufferedImage img, File dir, String name) throws Exception {
        // JPEG has no alpha, so the image is first drawn onto an opaque RGB copy; any transparent
        // pixels blend over that copy's initial black.
        if (name.endsWith(".jpg")) {
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(img, 0, 0, null);
            img = rgb;
        }
        // Any name not ending in ".jpg" is written as PNG.
        ImageIO.write(img, name.endsWith(".jpg") ? "jpg" : "png", new File(dir, name));
    }
}
