/*
 * Drives the JCodFisc MIDlet end to end inside MicroEmulator. Values are typed into the form's
 * TextFields, commandAction is called with the MIDlet's own commands, and results are read back
 * from the display and the CF field. The one MIDlet started before all tests is shared, so values
 * typed in one test stay until another overwrites them. Test order by name decides which state
 * each test sees. shown() waits for the event queue before reading the display, and calcola() puts
 * the form back after any alert so the next test starts from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts JCodFisc once in MicroEmulator's Headless host, as the emulator runs it, and fires the
 * MIDlet's own commands. Tests run by name so that job 9 (Esci) comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JCodFiscTest {

    /**
     * Set once before all tests. Every test reads and changes this same instance.
     */
    private static JCodFisc midlet;

    @BeforeClass
    public static void startInEmulator() {
        // Record stores live in memory and the MIDlet is loaded by the system class loader, which
        // lets the cast below to the test's JCodFisc succeed.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "JCodFisc"});
        midlet = (JCodFisc) MIDletBridge.getCurrentMIDlet();
    }

    /** What the display shows once the events queued so far have run. */
    private static Displayable shown() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs this after the events already queued, so once the latch opens, earlier
        // setCurrent calls have taken effect.
        midlet.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails instead of hanging if the event thread never runs the task.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return midlet.display.getCurrent();
    }

    /** Types the values into the form's fields from Cognome on, in on-screen order. */
    private static void fill(String... values) {
        // Item 0 is the image, so fields start at index 1. Fields past values.length keep what
        // they held.
        for (int i = 0; i < values.length; i++) ((TextField) midlet.form.get(i + 1)).setString(values[i]);
    }

    /** Fires Calcola! and returns the alert it shows, dismissed back to the form; null if none. */
    private static Alert calcola() throws InterruptedException {
        midlet.commandAction(midlet.calcola, midlet.form);
        Displayable current = shown();
        // No alert means the input was accepted.
        if (!(current instanceof Alert)) return null;
        // Dismisses the alert by hand so the next test finds the form shown.
        midlet.display.setCurrent(midlet.form);
        assertSame(midlet.form, shown());
        assertEquals("Immissione Errata!", current.getTitle());
        return (Alert) current;
    }

    @Test
    public void job1StartShowsTheFormWithImageAndNineFields() throws Exception {
        assertSame(midlet.form, shown());
        assertEquals("JCodFisc 1.0", midlet.form.getTitle());
        assertNotNull(((ImageItem) midlet.form.get(0)).getImage());
        String[] labels = {"Cognome :", "Nome :", "Giorno :", "Mese :", "Anno :", "Luogo di nascita :", "Provincia :", "Sesso :", "CF"};
        assertEquals(1 + labels.length, midlet.form.size());
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], midlet.form.get(i + 1).getLabel());
    }

    @Test
    public void job2ComputesTheCodeOfAPlaceInItalyTypedInLowerCase() throws Exception {
        // Lower-case input still gives an upper-case code. The 29th with sex f becomes day 69 (29
        // + 40).
        fill("bianchi", "maria", "29", "2", "2000", "milano", "mi", "f");
        assertNull(calcola());
        assertEquals("BNCMRA00B69F205L", midlet.cf.getString());
    }

    @Test
    public void job3ComputesTheCodeOfAForeignState() throws Exception {
        // A place typed as XFrancia with province EE gets a birthplace code starting with Z.
        fill("Verdi", "Anna", "3", "10", "1965", "XFrancia", "EE", "F");
        assertNull(calcola());
        assertEquals("VRDNNA65R43Z110D", midlet.cf.getString());
    }

    @Test
    public void job4RefusesAnEmptyFieldAndLeavesCfAlone() throws Exception {
        // CF is set first to prove that a refused input leaves it untouched.
        midlet.cf.setString("RSSMRA80A01H501U");
        fill("Rossi", "Mario", "1", "1", "1980", "Roma", "", "M");
        assertTrue(calcola().getString().startsWith("Non hai inserito correttamente i dati"));
        assertEquals("RSSMRA80A01H501U", midlet.cf.getString());
    }

    @Test
    public void job4RefusesImpossibleDatesAndTakesGregorianLeapDays() {
        // 1900 and 3000 are divisible by 100 but not by 400, so they have no 29 February. 31
        // April, month 13 and day 0 do not exist, and 1 January 1861 is refused as well.
        String[][] refused = {{"31", "4", "2000"}, {"29", "2", "1900"}, {"29", "2", "3000"}, {"1", "1", "1861"}, {"1", "13", "2000"}, {"0", "1", "2000"}};
        for (String[] date : refused) {
            // Only the name and date fields are retyped, and isValidBirthDate is called directly,
            // so no alert appears.
            fill("Rossi", "Mario", date[0], date[1], date[2]);
            assertFalse(date[0] + "/" + date[1] + "/" + date[2], midlet.isValidBirthDate());
        }
        fill("Rossi", "Mario", "29", "2", "2000");
        assertTrue(midlet.isValidBirthDate());
        // 2400 is divisible by 400, so it is a leap year and its 29 February is allowed.
        fill("Rossi", "Mario", "29", "2", "2400");
        assertTrue(midlet.isValidBirthDate());
    }

    @Test
    public void job5RefusesAnUnknownPlace() throws Exception {
        // Cleared first so the test can check that CF stays empty after the refusal.
        midlet.cf.setString("");
        fill("Rossi", "Mario", "1", "1", "1980", "Atlantide", "AT", "M");
        assertEquals("Comune inesistente o non presente nell'elenco", calcola().getString());
        assertEquals("", midlet.cf.getString());
    }

    @Test
    public void job6PulisciEmptiesEveryField() {
        // Nine values reach the CF field too, so the loop also checks that Pulisci empties it.
        fill("Rossi", "Mario", "1", "1", "1980", "Roma", "RM", "M", "RSSMRA80A01H501U");
        midlet.commandAction(midlet.clear, midlet.form);
        for (int i = 1; i < midlet.form.size(); i++) assertEquals("", ((TextField) midlet.form.get(i)).getString());
    }

    @Test
    public void job7GuidaThenIndietro() throws Exception {
        midlet.commandAction(midlet.help, midlet.form);
        // The cast fails if Guida shows any other screen.
        JCodFisc.HelpScreen help = (JCodFisc.HelpScreen) shown();
        assertEquals("Guida!", help.getTitle());
        assertTrue(((StringItem) help.get(0)).getText().startsWith("JCodFisc 1.0\n"));
        // Fires the screen's own back command, as pressing Indietro would.
        help.commandAction(help.cmdBack, help);
        assertSame(midlet.form, shown());
    }

    @Test
    public void job8AboutThenIndietro() throws Exception {
        midlet.commandAction(midlet.about, midlet.form);
        JCodFisc.AboutScreen about = (JCodFisc.AboutScreen) shown();
        assertEquals("About..", about.getTitle());
        assertNotNull(((ImageItem) about.get(0)).getImage());
        assertTrue(((StringItem) about.get(1)).getText().contains("Red-Coder"));
        about.commandAction(about.cmdBack, about);
        assertSame(midlet.form, shown());
    }

    @Test
    public void job9EsciDestroysTheMidletAndReturnsToTheLauncher() {
        // This test sorts last by name because afterwards the shared midlet is destroyed.
        midlet.commandAction(midlet.exit, midlet.form);
        // The emulator switches back to its launcher and drops the context of the destroyed
        // MIDlet.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
