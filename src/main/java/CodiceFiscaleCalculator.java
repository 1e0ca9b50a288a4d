/*
 * Builds an Italian fiscal code from personal data that is already uppercased. computeFiscalCode
 * joins six name letters, two year digits, a month letter, a two-digit day that also encodes sex,
 * and a place code, then appends a check letter computed over the first 15 characters. The place
 * code comes from a short key derived from the place string: the matching text resource is opened
 * and scanned line by line for "PLACE-PR_" entries. A failed lookup puts the marker "NFUD" where
 * the place code goes instead of throwing, while malformed names, dates or month numbers surface
 * as runtime exceptions from parsing or indexing.
 */
import java.io.IOException;
import java.io.InputStream;

    public final class CodiceFiscaleCalculator {
    public String Cognome="";
    public String Nome="";
    public String Comune="";
    public String Sesso="";
    public CodiceFiscaleCalculator() {
    }
    // *****************************************************************
    // Calcola il codice fiscale, se manca uno dei parametri null Exc
    // *********************************************************************
    public final String computeFiscalCode(String Cognome,String Nome,String Giorno,String Mese,String Anno,String Comune,String Sesso) {
    StringBuffer CF = null;
    // Segments go in a fixed order (3 surname letters, 3 name letters, 2 year digits, 1 month
    // letter, 2 day digits, then the place code), so the place code starts at index 11 and the
    // check letter covers indexes 0–14. Inputs must already be uppercase, since every letter test
    // below compares only against 'A'..'Z'.
    CF = new StringBuffer().append(nameLettersCode(Cognome, Nome)).append(yearCode(Anno)).append(monthLetter(Mese)).append(dateAndSexCode(Giorno, Sesso)).append(birthplaceCodeStart(Comune));
    return appendCheckCharacter(CF.toString());
  }
// *********************************************************************
// Codici per codici fiscali presunti
// *********************************************************************
 public final   String nameLettersCode(String Cognome, String Nome) {
    //Controllare se 3 consonanti sul cognome
    String CoCodInt = "";
    // Each part takes its consonants first, then its vowels in order, then pads with 'X'; the two
    // results are joined as three surname letters followed by three name letters.
    String NoCodInt = "";
    String CoCodFi = "";
    String NoCodFi = "";
    //Codice Cognome
    for (int i = 0; i < (Cognome.length()); i++) {
      switch (Cognome.charAt(i)) {
        case 'A':
        case 'E':
        case 'I':
        case 'O':
        case 'U': {

          break;
        }
        default: {
          // Only uppercase letters above 'A' count as consonants here, so digits, spaces and
          // apostrophes are dropped; 'A' itself is already handled as a vowel above.
          if ( (Cognome.charAt(i) <= 'Z') && (Cognome.charAt(i) > 'A')) {

            CoCodInt = CoCodInt + (Cognome.charAt(i));
          } //===
          break;
        } //default
      } //switch
    } //for
    //ora controllo se "CoCodInt almeno 3 lettere"
    if (CoCodInt.length() < 3) {
      // Vowels are added only after all consonants, so a short surname keeps its consonants in
      // front.
      for (int i = 0; i < (Cognome.length()); i++) {
        switch (Cognome.charAt(i)) {
          case 'A':
          case 'E':
          case 'I':
          case 'O':
          case 'U': {
            CoCodInt = CoCodInt + (Cognome.charAt(i));
            break;
          }
          default:
            break;
        } //switch
      } //for
      if (CoCodInt.length() < 3) {
        // The loop pads from the current length up to 3 inclusive, so it always leaves at least
        // four characters; "FO" becomes "FOXX" and the first three, "FOX", are kept.
        for (int j = CoCodInt.length(); j <= 3; j++) {
          CoCodInt = CoCodInt + 'X';
        } //for
      } //if
    } //controllocodCongome
    //fine codice cognome presunto
    CoCodFi = CoCodInt.substring(0, 3);
    //inizio codice nome presunto
    for (int m = 0; m < (Nome.length()); m++) {
      switch (Nome.charAt(m)) {
        case 'A':
        case 'E':
        case 'I':
        case 'O':
        case 'U': {

          break;
        }
        default: {
          if ( (Nome.charAt(m) <= 'Z') && (Nome.charAt(m) > 'A')) {
            NoCodInt = NoCodInt + (Nome.charAt(m));
          }
          break;
        }
      } //switch
    } //for
    // A name with more than three consonants uses the 1st, 3rd and 4th: consonants "GNFRNC" give
    // "GFR". This branch writes directly into the result and leaves NoCodFi empty.
    if (NoCodInt.length() > 3) {
      CoCodFi = CoCodFi + NoCodInt.substring(0, 1) + NoCodInt.substring(2, 4);
    }
    else
    {
      // Exactly three consonants skip this block and are used as they are.
      if (NoCodInt.length() < 3) {
        for (int g = 0; g < (Nome.length()); g++) {
          switch (Nome.charAt(g)) {
            case 'A':
            case 'E':
            case 'I':
            case 'O':
            case 'U':
              NoCodInt = NoCodInt + (Nome.charAt(g));
              break;
            default:
              break;
          } //switch
        } //for
        if (NoCodInt.length() < 3) {
          for (int j = NoCodInt.length(); j <= 3; j++) {
            NoCodInt = NoCodInt + 'X';
          } //for
        } //if

      } //controllocodNome
      NoCodFi = NoCodInt.substring(0, 3);
    } //else


    CoCodFi = CoCodFi + NoCodFi;
    return CoCodFi;
  }

  /**
   * Returns the day as two digits, adding 40 for any sex value other than "M": day 5 gives "05"
   * for "M" and "45" otherwise. G must parse as an integer.
   */
  public final String dateAndSexCode(String G, String S) {
    String D = null;
    int Gi = 0;
    int s = 0;
    int q = 0;
    Gi = Integer.parseInt(G);
    if (S.equals("M")) {
      s = 0;
    }
    else {
      s = 1;
    }
    q = Gi + (40 * s);

      if (q<10)D="0"+q; else D=String.valueOf(q);
      return D;
  }

  /**
   * Keeps everything from the third character on, so "1985" becomes "85"; the caller's four-digit
   * field and its year check leave exactly two digits.
   */
  public final String yearCode(String Ann) {
      return Ann.substring(2);
  }

  /**
   * Maps month 1..12 to its letter at index n-1 (1→A, 6→H, 12→T); a month outside that range
   * throws ArrayIndexOutOfBoundsException, so callers validate it first.
   */
  public final String monthLetter(String Me) {
    String[] M = null;
    int n = 0;
    n = Integer.parseInt(Me);
    M = new String[] {"A", "B", "C", "D", "E", "H", "L", "M", "P", "R", "S", "T"};
    return M[n - 1];

  }

  /**
   * Chooses the resource key: places starting with B, C, M, P or S use a two-letter key built from
   * their first two characters, and all others use just the first letter. For example, "MILANO-MI"
   * gives "ME" and "ROMA-RM" gives "R". The string must be non-empty, and at least two characters
   * long for the paired letters.
   */
  public final String birthplaceCodeStart(String data) {
     String fileKey="";
          switch (data.charAt(0)) {
                case 'B': case 'C': case 'M': case 'P': case 'S':
                 fileKey= consonantVowelPair(data.substring(0,2));break;
                default:fileKey= data.substring(0, 1);break;
          }
       return lookupCityCode(data,fileKey);
  }
   //calcola il codice nel caso di luogo di nascita di "B" "C" "M" "P" "S"
 public final String consonantVowelPair(String data)
  {
      // Buckets the second character: 'O' or later gives O, 'E'..'N' gives E, and anything below
      // 'E' gives A, so "MI" becomes "ME" and "BA" stays "BA".
      String pair="";
      char ultima=data.charAt(1),penultima=data.charAt(0);
      if (ultima >= 'O')pair=new StringBuffer().append(penultima).append('O').toString();
      else if (ultima >= 'E')pair=new StringBuffer().append(penultima).append('E').toString();
      else pair=new StringBuffer().append(penultima).append('A').toString();
      return pair;
  }
  // elaborazione finale del codice fiscale
    public final String appendCheckCharacter(String Cf)
  {
      // Even indexes (odd 1-based positions) add a value from the irregular first table, and odd
      // indexes add the digit or alphabet position (0–25); characters found in neither table add
      // nothing. Cf needs at least 15 characters or charAt throws.
      int c=0;
      int a=0;
      char CodFc;
      for (int i=0;i<15;i++)
      {
          if ((i+1)%2!=0)
          {
              CodFc=Cf.charAt(i);
                switch (CodFc) {
            case '0':case 'A': a++;break;
     case '1': case 'B' : a=a+0;break;
     case '2':case 'C': a=a+5;break;
     case '3':case 'D': a=a+7;break;
     case '4':case 'E': a=a+9;break;
     case '5':case 'F': a=a+13;break;
     case '6':case 'G': a=a+15;break;
     case '7':case 'H': a=a+17;break;
     case '8':case 'I': a=a+19;break;
     case '9':case 'J' : a=a+21;break;
     case 'K':a=a+2;break;
     case 'L':a=a+4;break;
     case 'M':a=a+18;break;
     case 'N':a=a+20;break;
     case 'O': a=a+11;break;
     case 'P':a=a+3;break;
     case 'Q':a=a+6;break;
     case 'R':a=a+8;break;
     case 'S':a=a+12;break;
     case 'T':a=a+14;break;
     case 'U':a=a+16;break;
     case 'V':a=a+10;break;
     case 'W':a=a+22;break;
     case 'X':a=a+25;break;
     case 'Y':a=a+24;break;
     case 'Z':a=a+23;default:break;
                }
          }
          else {
                switch (CodFc=Cf.charAt(i)) {
            case '0':case 'A':a=a+0;break;
     case '1': case 'B':a++;break;
     case '2':case 'C':a=a+2;break;
     case '3':case 'D':a=a+3;break;
     case '4':case 'E':a=a+4;break;
     case '5':case 'F':a=a+5;break;
     case '6':case 'G':a=a+6;break;
     case '7':case 'H':a=a+7;break;
     case '8':case 'I':a=a+8;break;
     case '9':case 'J':a=a+9;break;
     case 'K':a=a+10;break;
     case 'L':a=a+11;break;
     case 'M':a=a+12;break;
     case 'N':a=a+13;break;
     case 'O':a=a+14;break;
     case 'P':a=a+15;break;
     case 'Q':a=a+16;break;
     case 'R':a=a+17;break;
     case 'S':a=a+18;break;
     case 'T':a=a+19;break;
     case 'U':a=a+20;break;
     case 'V':a=a+21;break;
     case 'W':a=a+22;break;
     case 'X':a=a+23;break;
     case 'Y':a=a+24;break;
    case 'Z':a=a+25;default:break;
                }
          }
      }
                // Each remainder r maps to code 65+r, so 0 gives 'A' and 25 gives 'Z'; a sum of 27
                // leaves remainder 1, which gives 'B'.
                switch (a % 26) {
        case 0: c=65;break;
        case 1: c=66;break;
        case 2: c=67;break;
        case 3:c=68;break;
        case 4:c=69;break;
        case 5:c=70;break;
        case 6:c=71;break;
        case 7:c=72;break;
        case 8:c=73;break;
        case 9:c=74;break;
        case 10:c=75;break;
        case 11:c=76;break;
        case 12:c=77;break;
        case 13:c=78;break;
        case 14:c=79;break;
        case 15:c=80;break;
        case 16:c=81;break;
        case 17:c=82;break;
        case 18:c=83;break;
        case 19:c=84;break;
        case 20:c=85;break;
        case 21:c=86;break;
        case 22:c=87;break;
        case 23:c=88;break;
        case 24:c=89;break;
        case 25:c=90;break;
        default:break;
        }
        Cf =new StringBuffer().append(Cf).append((char)c).toString();
      return Cf;
  }
  // cerca "COMUNE-PR" nel file /<iniziali>.txt e ne restituisce il codice
    public final String lookupCityCode(String placeKey,String fileKey) {
       // Reads the resource byte by byte, collecting characters until '_' and comparing them with
       // placeKey. On a match, the rest of that line is returned as the code; otherwise the rest
       // of the line is skipped and collection restarts. Each line is therefore expected to look
       // like KEY_CODE ending in '\n'.
       InputStream codiciComuni = null;
       int character = 0;
       String Comune = "";
       // Key "H" returns a fixed code without opening any file.
       if (fileKey.equals("H")) return "E273";
       try{
        codiciComuni = getClass().getResourceAsStream("/"+fileKey+".txt");
        if (codiciComuni!=null) {
        while (character != -1) {
            character=codiciComuni.read();
          if (character != -1) {
            if ( (char) character == '_') {
              if (Comune.equals(placeKey)) {
                  return readLine(codiciComuni);
                 //qui è uguale
              }
              else {
                  // Skipping must consume through the newline so that the next byte starts a fresh
                  // key.
                  readLine(codiciComuni);
                Comune = "";
              }
            }
            else Comune = Comune + ( (char) character);
          }
        }
        // No match by end of stream, a missing resource, a read error or running out of memory all
        // yield "NFUD", which the caller checks at indexes 11–15.
        return "NFUD"; //comune non trovato nel file
        }
        else return "NFUD";
       }
       catch(IOException e){System.out.println(e.toString());return "NFUD";}
       catch(OutOfMemoryError e){System.out.println(e.toString());return "NFUD";}
       finally{try{if (codiciComuni!=null) codiciComuni.close();}catch(IOException e){}}
  }
  /**
   * Reads up to, but not including, the next '\n' or end of stream; each byte is cast straight to
   * char, so only single-byte characters come out intact. On an IOException it returns the partial
   * text read so far.
   */
  public final String readLine(InputStream is) {
    int ch = 0;
    String line = "";
    try {
      while ( (ch = is.read()) != -1) {
        if (ch == '\n') {
          return line;
        }
        line = line+(char)ch;

      }
    }
    catch (IOException ex) {
      System.out.println(ex.toString());
    }
    return line;
  }
  }
