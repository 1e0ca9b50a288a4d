/*
 * Provides a MIDP phone interface for the calculator. The constructor builds one form with a
 * header image, nine text fields and five commands, and startApp fetches the Display and shows
 * that form. commandAction handles every command; "Calcola!" uppercases the inputs, joins place
 * and province into the "PLACE-PR" key the lookup expects, validates them, and either writes the
 * result into the CF field or shows an alert. The about and help screens are inner forms whose
 * back command returns to the shared form through the outer display field, which is set only once
 * startApp has run.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class JCodFisc extends MIDlet implements CommandListener{

    /**
     * Null until startApp runs; alerts and every screen switch go through it.
     */
    public Display display;

    public Form form = new Form("JCodFisc 1.0");

    public TextField cognome;
    public TextField day;
    public TextField month;
    public TextField year;
    public TextField sex;
    public TextField nome;
    public TextField placeOfBirth;
    public TextField stateOfBirth;
    /**
     * Output field, sized to 16 characters to hold the computed code.
     */
    public TextField cf;

    public Image img;

    public Command calcola;
    public Command exit ;
    public Command about ;
    public Command clear;
    public Command help ;

    public JCodFisc() {

        // A missing or unreadable image only prints a message, and the form is still built.
        try{img = Image.createImage("/CodiceFiscale.png");}catch(Exception e){System.out.println("Non trovo l'immagine!");}

        // img is still null here when the resource failed to load.
        form.append(new ImageItem("JCodFisc 1.0 by Red-Coder",img,ImageItem.LAYOUT_CENTER,"CodiceFiscale.png"));
       createFields();
       createCommands();
    }
    /**
     * Fields appear on the form in the order they are appended; the numeric fields limit day and
     * month to two digits and year to four.
     */
    private void createFields()
    {
        cognome = new TextField("Cognome :", "", 25, TextField.ANY);
        nome = new TextField("Nome :","", 25, TextField.ANY);
        day = new TextField("Giorno :","", 2,TextField.NUMERIC);
        month = new TextField("Mese :","", 2,TextField.NUMERIC);
        year =  new TextField("Anno :","", 4,TextField.NUMERIC);
        placeOfBirth =  new TextField("Luogo di nascita :","", 25,TextField.ANY);
        stateOfBirth =  new TextField("Provincia :","", 2,TextField.ANY);
        sex =  new TextField("Sesso :","", 1,TextField.ANY);
        cf = new TextField("CF","",16,TextField.ANY);
        form.append(cognome);
        form.append(nome);
        form.append(day);
        form.append(month);
        form.append(year);
        form.append(placeOfBirth);
        form.append(stateOfBirth);
        form.append(sex);
        form.append(cf);

    }
 /**
  * commandAction tests commands by identity, so each one must be created once here and kept in
  * these fields.
  */
 private void createCommands()
 {
        calcola = new Command("Calcola!",Command.SCREEN,1);
        exit = new Command("Esci",Command.EXIT,1);
        clear = new Command("Pulisci",Command.SCREEN,2);
        help = new Command("Guida",Command.SCREEN,3);
        about = new Command("About..",Command.SCREEN,4);
        form.addCommand(calcola);
        form.addCommand(exit);
        form.addCommand(clear);
        form.addCommand(help);
        form.addCommand(about);
        form.setCommandListener(this);
 }
  public final void clearFields()
  {
        cognome.setString("");
        nome.setString("");
        day.setString("");
        month.setString("");
        year.setString("");
        placeOfBirth.setString("");
        stateOfBirth.setString("");
        sex.setString("");
        cf.setString("");
  }
    public final boolean allFieldsFilled()
    {
        // Any empty input field, province included, makes the input incomplete; the CF output
        // field is not checked.
        if (cognome.getString().equals("") || nome.getString().equals("") || day.getString().equals("") || month.getString().equals("") || year.getString().equals("") || placeOfBirth.getString().equals("") | stateOfBirth.getString().equals("") || sex.getString().equals("")) return false;
       return true;
    }
    /**
     * Must run only after allFieldsFilled succeeds, because an empty numeric field makes parseInt
     * throw NumberFormatException.
     */
    public final boolean isValidBirthDate()
    {
        int i_day=Integer.parseInt(day.getString());
        int i_month=Integer.parseInt(month.getString());
        int i_year=Integer.parseInt(year.getString());
        // Years up to 1861 are rejected, and the month bound is tested before daysInMonth, so that
        // helper only sees 1..12. For example, 29/2/1900 fails (28 days) while 29/2/2000 passes.
        if (i_day <= 0 || i_month <= 0 || i_year <= 1861 || i_month > 12 || i_day > daysInMonth(i_month, i_year)) return false;
       return true;
    }

   /**
    * Type 1 shows an INFO alert and any other value an ERROR alert; the alert takes over the
    * display.
    */
   public final void showAlert(String message, String title, int type )
   {
       Alert error = new Alert(title,message,null,AlertType.INFO);
       if (type==1) error.setType(AlertType.INFO); else error.setType(AlertType.ERROR);
       display.setCurrent(error);
   }
     private boolean isLeapYear(int year) {
    // Divisible by 4, except centuries not divisible by 400, so 1900 is not a leap year and 2000
    // is.
    return ((year % 4 == 0) && (!(year % 100 == 0) || (year % 400 == 0)));
  }
  /**
   * Months 4, 6, 9 and 11 have 30 days, February has 28 or 29, and every other value falls through
   * to 31.
   */
  private int daysInMonth(int month, int year) {
    switch (month) {
      case 4: case 6: case 9: case 11: {
        return 30;
      } case 2: {
        return (isLeapYear(year)) ? 29 : 28;
      }
    }
    return 31;
  }

        public final void startApp() {
    // The Display is fetched here, not in the constructor, and the form is shown again each time
    // the platform starts the app.
    display = Display.getDisplay(this);
    display.setCurrent(form);
  }

  public final void pauseApp() {
  }

  public final void destroyApp(boolean unconditional) {
  }


    public final void commandAction(Command c,Displayable d)
    {
        String provincia;
        String comune;
        String Cf = null;
        String Nome;
        String Cognome;
        String Sesso;

        if (c==calcola)
        {
            CodiceFiscaleCalculator calculator = new CodiceFiscaleCalculator();
            provincia = stateOfBirth.getString().toUpperCase();
            // The lookup key is built as "PLACE-PR": "roma" and "rm" become "ROMA-RM", matching
            // the keys scanned in the lookup files.
            comune = placeOfBirth.getString().toUpperCase()+"-"+provincia;
            Cognome = cognome.getString().toUpperCase();
            Nome = nome.getString().toUpperCase();
            Sesso = sex.getString().toUpperCase();
            // The || short-circuits, so the date is parsed only when every field is filled.
            if  (allFieldsFilled() == false || isValidBirthDate() == false)
            {
                showAlert("Non hai inserito correttamente i dati,consulta la guida per maggiori informazioni a riguardo ", "Immissione Errata!", 1);
            }
            else
            {
                // Day, month and year are passed as typed; the calculator parses them itself.
                Cf = calculator.computeFiscalCode(Cognome, Nome, day.getString(), month.getString(),year.getString(), comune, Sesso);
                // The place code starts at index 11 (6 name letters + 2 year + 1 month + 2 day),
                // so "NFUD" there means the lookup failed and no code is shown.
                if (Cf.substring(11, 15).equals("NFUD")) showAlert("Comune inesistente o non presente nell'elenco", "Immissione Errata!", 1);
                else cf.setString(Cf);

            }
        }
        // Commands are checked one after another by identity, and only the matching one acts.
        if (c==exit) this.notifyDestroyed();


        if (c==clear) clearFields();
        if (c == about) display.setCurrent(new AboutScreen());
        if (c == help) display.setCurrent(new HelpScreen());
    }

    /**
     * Its back command returns to the main form through the enclosing instance's display and form
     * fields.
     */
    final class AboutScreen extends Form implements CommandListener {
    public Image img;
    public Command cmdBack;
    public AboutScreen() {
      super("About..");
        // As with the header image, a failed load only prints a message and the screen is still
        // built.
        try{img = Image.createImage("/logo.png");}catch(Exception e){System.out.println("Non trovo l'immagine");}
        append(new ImageItem("Red-Coder @ SampleLab",img,ImageItem.LAYOUT_CENTER,"logo.png"));
        append(new StringItem(null,"" + "JCodFisc 1.0\n" +

                          "Calcolo Codice Fiscale per J2ME MIDP 1.0\n" +

                        "ATTENZIONE :\n"+

                          "il codice calcolato è PRESUNTO, esso viene generato esclusivamente dal Ministero delle Finanze, che ne assicura inoltre l'univocità.\n\n" +

                          "[By Red-Coder aka Mario Rossi] The SampleLab Group\n"+

                          "www.samplelab.example\n"+

                          "www.samplelab.example/midlets/JCodFisc.zip\n"+

                          "autore@mail.example\n" +

                          "Questo programma e' sotto la GNU/GPL License 2.0 Realizzato con : jEdit 4.2final && WTK 2.2 @ linux 2.6.11.9\n" +

                          "\nGrazie a : Alfa,Bravo,Charlie,Delta tools.example java2me.org "));
      cmdBack=new Command("Indietro",Command.BACK,1);
      this.addCommand(cmdBack);
      this.setCommandListener(this);

    }

    public final void commandAction(Command cmd, Displayable d) {
      if (cmd==cmdBack) display.setCurrent(form);
    }
  }
  /**
   * Shows fixed help text; like the about screen, its back command restores the main form.
   */
  final class HelpScreen extends Form implements CommandListener {

    public Command cmdBack;
    public HelpScreen() {
      super("Guida!");
      append(new StringItem(null,"" +
                          "JCodFisc 1.0\n"+
                          "Calcolo Codice Fiscale per J2ME MIDP 1.0\n"+
                          "Questo programma, giunto alla versione 1.0, nasce dalla fusione"+
                          " delle altre due midlet CodFiscMC60 e CodFisc ed e' compatibile con tutti i dispositivi che supportino J2ME\n"+
                          "Uso :\n" +
                          "Bisogna inserire tutti i dati anagrafici correttamente, fate attenzioni agli spazi"+
                          " o a caratteri messi male; viene effettuato un controllo su :\n" +
                          "l'immissione di tutti i campi\n" +
                          "la correttezza di una data\n" +
                          "l'esistenza di un comune o uno stato\n"+
                          "\nIn JCodFisc e' stato introdotto il calcolo del codice per i nati in uno stato estero; per farlo "+
                          "bisogna rispettare la seguente sintassi :\n"+
                          "Luogo di nascita : Xnomedellostatodinascita\n" +
                          "Provincia : EE\n\n" +
                          "Il calcolo del codice in termini di tempo dipende dalla lunghezza del file corrispondente al comune"+
                          " da controllare e dal dispositivo, tuttavia si e' cercato di ottimizzare la ricerca"+
                          " il piu' possibile.\nPer maggiori informazioni vi rimando al codice sorgente oppure "+
                          "scrivetemi. Buona visione! \n"));
      cmdBack=new Command("Indietro",Command.BACK,1);
      this.addCommand(cmdBack);
      this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable d) {
      if (cmd==cmdBack) display.setCurrent(form);
    }
  }
}
