/*
 * Checks each step of building the fiscal code on one CodiceFiscaleCalculator: surname and name
 * letters, day with sex, month letter, check character, birthplace lookup and the whole code. One
 * test loads a second copy of the class through a class loader that counts the resource streams
 * the calculator opens. It then asserts that every one of those streams was closed.
 */
import static org.junit.Assert.assertEquals;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/** The rules of the code, called with uppercase inputs as JCodFisc calls them. */
public class CodiceFiscaleCalculatorTest {

    private final CodiceFiscaleCalculator calculator = new CodiceFiscaleCalculator();

    @Test
    public void job10ComputesTheCodeAndMarksAnUnknownPlace() {
        assertEquals("RSSMRA80A01H501U", calculator.computeFiscalCode("ROSSI", "MARIO", "1", "1", "1980", "ROMA-RM", "M"));
        // Characters 11 to 14 hold the birthplace code. A place missing from the lookup still
        // returns a full code, with NFUD in that slot.
        assertEquals("NFUD", calculator.computeFiscalCode("ROSSI", "MARIO", "1", "1", "1980", "ATLANTIDE-AT", "M").substring(11, 15));
    }

    @Test
    public void job10ClosesTheLookupFileFoundOrNot() throws Exception {
        // Streams opened minus streams closed. It is an array so the anonymous class below can
        // change it.
        final int[] open = {0};
        ClassLoader counting = new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the calculator is defined here, so its class loader is this one and its
                // resource lookups pass through getResourceAsStream below. Every other class comes
                // from the parent.
                if (!name.equals("CodiceFiscaleCalculator")) return super.loadClass(name, resolve);
                // Returns an earlier definition, since defining the same name twice in one loader
                // throws.
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                try {
                    byte[] bytes = Files.readAllBytes(Paths.get(getParent().getResource(name + ".class").toURI()));
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (Exception e) { throw new ClassNotFoundException(name, e); }
            }
            public InputStream getResourceAsStream(String name) {
                open[0]++;
                // Wraps the parent's stream so that closing it lowers the count.
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public void close() throws IOException { open[0]--; super.close(); }
                };
            }
        };
        // The copy's type differs from the test's CodiceFiscaleCalculator, so it is created and
        // called by reflection.
        Object other = counting.loadClass("CodiceFiscaleCalculator").newInstance();
        // One place that is found and one that is not, so both paths through the lookup must close
        // what they open.
        for (String place : new String[] {"ROMA-RM", "ATLANTIDE-AT"})
            other.getClass().getMethod("computeFiscalCode", String.class, String.class, String.class, String.class,
                    String.class, String.class, String.class).invoke(other, "ROSSI", "MARIO", "1", "1", "1980", place, "M");
        assertEquals(0, open[0]);
    }

    @Test
    public void surnameFallsBackOnVowelsThenXAndLongNamesTakeFirstThirdFourthConsonant() {
        // FO has only F and O, so X pads it to FOX. GIANFRANCO has the consonants G N F R N C;
        // taking the first, third and fourth gives GFR.
        assertEquals("FOXGFR", calculator.nameLettersCode("FO", "GIANFRANCO"));
        // D' gives D and then two X. LUIGI has only two consonants, L and G, so its first vowel U
        // completes LGU.
        assertEquals("DXXLGU", calculator.nameLettersCode("D'", "LUIGI"));
    }

    @Test
    public void dayAddsFortyForWomenAndMonthsSkipLetters() {
        // The day is padded to two digits. For F it becomes 5 + 40 = 45.
        assertEquals("05", calculator.dateAndSexCode("5", "M"));
        assertEquals("45", calculator.dateAndSexCode("5", "F"));
        assertEquals("A", calculator.monthLetter("1"));
        assertEquals("H", calculator.monthLetter("6"));
        assertEquals("T", calculator.monthLetter("12"));
    }

    @Test
    public void checkCharacterWeighsOddAndEvenPositions() {
        assertEquals("RSSMRA00B29H501Y", calculator.appendCheckCharacter("RSSMRA00B29H501"));
        assertEquals("VRDNNA65R43Z110D", calculator.appendCheckCharacter("VRDNNA65R43Z110"));
    }

    @Test
    public void placesStartingWithBCMPSUseALetterPairFile() {
        // BR gives BO while CA stays CA, so the pair comes from a lookup rather than a fixed rule.
        assertEquals("ME", calculator.consonantVowelPair("MI"));
        assertEquals("BO", calculator.consonantVowelPair("BR"));
        assertEquals("CA", calculator.consonantVowelPair("CA"));
        assertEquals("F205", calculator.birthplaceCodeStart("MILANO-MI"));
        assertEquals("B157", calculator.birthplaceCodeStart("BRESCIA-BS"));
        // HONE starts with none of B C M P S and is still resolved.
        assertEquals("E273", calculator.birthplaceCodeStart("HONE-AO"));
    }
}
