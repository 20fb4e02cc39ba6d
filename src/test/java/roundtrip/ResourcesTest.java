package roundtrip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class ResourcesTest {

    // Help > About, Help and Release Notes look their pages up at the class-path root.
    @Test
    void pagesAreFoundWhereFRTmainLooks() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String page : new String[] {"about.html", "help.html", "relnotes.html"}) {
            assertNotNull(loader.getResource(page), page);
        }
    }

    // Help > Extract Manual copies the PDF beside the classes and says where. Its modal dialogs
    // are recorded and closed by a timer, since they would otherwise block the menu action.
    @Test
    void extractManualWritesThePdfAndSaysWhere() throws Exception {
        Path classes = Paths.get(FRTmain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path pdf = classes.resolve("Fourier Round Trip_10.02.pdf");
        Files.deleteIfExists(pdf);
        List<Object> messages = new ArrayList<>();
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    messages.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.dispose();
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            FRTmain mainWindow = new FRTmain();
            closer.start();
            mainWindow.getJMenuBar().getMenu(1).getItem(3).doClick();
            closer.stop();
            mainWindow.dispose();
        });
        assertEquals("Manual copied to " + pdf + "\nWill now open PDF", messages.get(0));
        assertArrayEquals("%PDF".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(Files.readAllBytes(pdf), 4));
        Files.delete(pdf);
    }
}
