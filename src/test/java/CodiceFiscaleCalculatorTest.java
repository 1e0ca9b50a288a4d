import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of the code, called with uppercase inputs as JCodFisc calls them. */
public class CodiceFiscaleCalculatorTest {

    private final CodiceFiscaleCalculator calculator = new CodiceFiscaleCalculator();

    @Test
    public void job10ComputesTheCodeAndMarksAnUnknownPlace() {
        assertEquals("RSSMRA80A01H501U", calculator.computeFiscalCode("ROSSI", "MARIO", "1", "1", "1980", "ROMA-RM", "M"));
        assertEquals("NFUD", calculator.computeFiscalCode("ROSSI", "MARIO", "1", "1", "1980", "ATLANTIDE-AT", "M").substring(11, 15));
    }

    @Test
    public void surnameFallsBackOnVowelsThenXAndLongNamesTakeFirstThirdFourthConsonant() {
        assertEquals("FOXGFR", calculator.nameLettersCode("FO", "GIANFRANCO"));
        assertEquals("DXXLGU", calculator.nameLettersCode("D'", "LUIGI"));
    }

    @Test
    public void dayAddsFortyForWomenAndMonthsSkipLetters() {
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
        assertEquals("ME", calculator.consonantVowelPair("MI"));
        assertEquals("BO", calculator.consonantVowelPair("BR"));
        assertEquals("CA", calculator.consonantVowelPair("CA"));
        assertEquals("F205", calculator.birthplaceCodeStart("MILANO-MI"));
        assertEquals("B157", calculator.birthplaceCodeStart("BRESCIA-BS"));
        assertEquals("E273", calculator.birthplaceCodeStart("HONE-AO"));
    }
}
