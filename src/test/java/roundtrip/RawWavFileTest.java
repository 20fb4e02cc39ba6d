package roundtrip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the Read File jobs through the real buttons. A timer answers the modal dialogs: a file
// chooser gets `chosen`, a message is recorded in `messages` and closed.
class RawWavFileTest {

    @TempDir Path dir;
    private FRTmain gui;
    private Timer answerer;
    private volatile File chosen;
    private final List<Object> messages = new ArrayList<>();
    private volatile Throwable uncaught;

    @BeforeEach
    void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gui = new FRTmain();
            // FRTmain's own handler would end the test JVM: record instead.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught = e);
            answerer = new Timer(100, e -> answerDialogs());
            answerer.start();
        });
    }

    @AfterEach
    void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            answerer.stop();
            for (Window w : Window.getWindows()) w.dispose();
        });
        assertNull(uncaught);
    }

    @Test
    void synthesisedWaveSentAndSavedReadsBackInAnalysis() throws Exception {
        SynthesisParameters synth = gui.getSynthParams();
        AbstractButton save = button(synth, "Save");
        SwingUtilities.invokeAndWait(() -> {
            find(synth, JComboBox.class, c -> Integer.valueOf(8).equals(c.getItemAt(0))).setSelectedItem(8);
            button(synth, "Redraw").doClick();
        });
        for (int i = 0; i < 300 && !save.isEnabled(); i++) Thread.sleep(100);
        assertTrue(save.isEnabled());
        byte[] sound = synth.getSynthesisWindow().getWave().getSound();
        double[] expected = new double[sound.length];
        for (int i = 0; i < sound.length; i++) expected[i] = sound[i];   // 8 bit signed

        SwingUtilities.invokeAndWait(() -> button(synth, "Send to Analysis").doClick());
        assertArrayEquals(expected, gui.getAnalysisParamsWindow().getReadFilePanel().getRawWave().getAudioLin());

        chosen = new File(dir.toFile(), "saved.wav");
        SwingUtilities.invokeAndWait(save::doClick);
        // Right is chosen: a mono file gives its only channel.
        SwingUtilities.invokeAndWait(() -> {
            messages.clear();   // the synthesis window may have warned about dynamic layout
            gui.getAnalysisParamsWindow().getReadFilePanel().setChannel(1);
            button(gui.getAnalysisParamsWindow(), "Open").doClick();
        });
        RawWavFile raw = gui.getAnalysisParamsWindow().getReadFilePanel().getRawWave();
        assertEquals(synth.getSampleRate(), raw.getSampleRate());
        assertArrayEquals(expected, raw.getAudioLin());
        assertTrue(gui.getAnalysisParamsWindow().getAnalysisWindow().isShowing());
        assertTrue(messages.isEmpty(), messages.toString());

        // Info shows the Save's comment tag, and the same window each time.
        SwingUtilities.invokeAndWait(() -> button(gui.getAnalysisParamsWindow(), "Info").doClick());
        FileInfo info = raw.getInfoWindow();
        assertTrue(info.isShowing());
        assertTrue(find(info.getContentPane(), JEditorPane.class, p -> true).getText().contains("Frequency="));
        assertSame(info, raw.getInfoWindow());
    }

    @Test
    void rightChannelOfStereoFile() throws Exception {
        short[] frames = {100, -7, 200, -3000, -300, 5};   // left, right, left, right ...
        byte[] bytes = new byte[frames.length * 2];
        for (int i = 0; i < frames.length; i++) {
            bytes[2 * i] = (byte) frames[i];
            bytes[2 * i + 1] = (byte) (frames[i] >> 8);
        }
        chosen = new File(dir.toFile(), "stereo.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), new AudioFormat(8000, 16, 2, true, false), 3),
            AudioFileFormat.Type.WAVE, chosen);
        SwingUtilities.invokeAndWait(() -> {
            gui.getAnalysisParamsWindow().getReadFilePanel().setChannel(1);
            button(gui.getAnalysisParamsWindow(), "Open").doClick();
        });
        RawWavFile raw = gui.getAnalysisParamsWindow().getReadFilePanel().getRawWave();
        assertArrayEquals(new double[] {-7, -3000, 5}, raw.getAudioLin());
        assertEquals(3000, raw.getAbsMaxAmplitude());
        assertEquals(0, raw.getAudioLog()[1]);
        assertTrue(messages.isEmpty(), messages.toString());
    }

    @Test
    void fileThatIsNotAWavIsRefused() throws Exception {
        chosen = new File(dir.toFile(), "notes.wav");
        Files.writeString(chosen.toPath(), "not a sound\n");
        SwingUtilities.invokeAndWait(() -> button(gui.getAnalysisParamsWindow(), "Open").doClick());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).toString().contains("notes.wav is not a wave file"), messages.toString());
        assertEquals(0, gui.getAnalysisParamsWindow().getReadFilePanel().getRawWave().getFrameLength());
        assertNull(gui.getAnalysisParamsWindow().getAnalysisWindow());
    }

    private void answerDialogs() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !((JDialog) w).isModal() || !w.isShowing()) continue;
            JFileChooser chooser = find((JDialog) w, JFileChooser.class, c -> true);
            JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
            if (chooser != null) {
                chooser.setSelectedFile(chosen);
                chooser.approveSelection();
            } else if (pane != null) {
                messages.add(pane.getMessage());
                w.dispose();
            }
        }
    }

    private static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
