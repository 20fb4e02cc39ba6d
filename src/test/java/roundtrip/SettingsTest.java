package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Program ▸ Settings, tab "Colours", driven through its own buttons, table and dialogs. */
class SettingsTest {

	private static FRTmain main;
	private static Settings settings;

	@TempDir
	Path dir;

	@BeforeAll
	static void openSettings() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			main = new FRTmain();
			main.getJMenuBar().getMenu(0).getItem(0).doClick(); // Program ▸ Settings
			settings = main.getSettings();
		});
	}

	private static <T> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Waits for the modal dialog holding a component of this type and acts on it on the event thread. */
	private static <T> void onDialog(Class<T> type, Consumer<T> action) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				T t = (w instanceof JDialog && w.isShowing()) ? find(w, type, null) : null;
				if (t != null) {
					SwingUtilities.invokeAndWait(() -> action.accept(t));
					SwingUtilities.invokeAndWait(() -> { }); // the caller's listener has finished
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog with a " + type.getSimpleName());
	}

	/** Clicks a Settings button; Export and Import then wait in their file chooser. */
	private static void click(String button) {
		SwingUtilities.invokeLater(() -> find(settings, AbstractButton.class, button).doClick());
	}

	private static void chooseFile(String button, File file) throws Exception {
		click(button);
		onDialog(JFileChooser.class, fc -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Edit a colour, export, reset to defaults, import: the edited colour is back. */
	@Test
	void exportThenImportRestoresAnEditedColour() throws Exception {
		Color defaultPlot = settings.getPlotColor();
		Color edited = new Color(0x12, 0x34, 0x56, 0x78);
		SwingUtilities.invokeLater(() -> {
			JTable table = find(settings, JTable.class, null);
			table.setRowSelectionInterval(4, 4); // Plot Color
			Rectangle r = table.getCellRect(4, 3, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false));
		});
		onDialog(JColorChooser.class, cc -> {
			cc.setColor(edited);
			find(SwingUtilities.getWindowAncestor(cc), AbstractButton.class, "OK").doClick();
		});
		assertEquals(edited, settings.getPlotColor());

		File csv = dir.resolve("colors.csv").toFile();
		chooseFile("Export", csv);
		click("Reset to Defaults");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(defaultPlot, settings.getPlotColor());

		chooseFile("Import", csv);
		assertEquals(edited, settings.getPlotColor());
	}

	@Test
	void importWithoutSeparatorLineIsRefused() throws Exception {
		Color before = settings.getAxisColor();
		Path csv = dir.resolve("bad.csv");
		Files.write(csv, "Axis Color,0xff00ff00,The colour of the axes in all plots.\n".getBytes(StandardCharsets.UTF_8));
		chooseFile("Import", csv.toFile());
		Object[] message = new Object[1];
		onDialog(JOptionPane.class, op -> {
			message[0] = op.getMessage();
			op.setValue(JOptionPane.OK_OPTION); // closes the message dialog
		});
		assertEquals("First line of input file must be Sep; or Sep, etc.", message[0]);
		assertEquals(before, settings.getAxisColor());
	}
}
