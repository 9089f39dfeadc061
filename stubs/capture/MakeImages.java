// Makes the capture stand-in's placeholder images (plain solid JPEGs): java stubs/capture/MakeImages.java [folder]
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeImages {
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/capture");
        make(new File(dir, "front.jpg"), 428, 270, new Color(0xCFE3F5)); // ID-card aspect (85.6 x 54 mm)
        make(new File(dir, "back.jpg"), 428, 270, new Color(0xD8EDD3));
        make(new File(dir, "face.jpg"), 240, 320, new Color(0xF1D9C4));
    }

    static void make(File file, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }
}
