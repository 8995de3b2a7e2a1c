/*
 * Generates about five years of random purchase records on the given JDBC connection, one calendar
 * day at a time, and stores the closing numbers of four document sequences. Each record is either
 * a "usual" one, inserted inline by seedRecords, or an "alt" one, inserted by seedAltRecord, with
 * a coin toss choosing which. Each kind inserts a material row and, for listed material ids, a
 * linked car row. The two kinds keep separate static invoice, client and car-account counters. All
 * inserts and the final counter updates run in one transaction that is committed at the end or
 * rolled back on any SQLException.
 */
package com.du.cc.util.numbering;

import com.ui.input.util.ObfuscatedString;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class DataSeeder {
    /**
     * SQL text built once when the class loads; seedRecords binds seven parameters in order
     * (client id, material id, unit, quantity, unit price, date, invoice number) and asks for the
     * generated key.
     */
    private static String insertMaterialSql = new ObfuscatedString(new long[] { -2289693230009079175L, -2231333596004081578L, -8644152848144318876L, 8003623290883368202L, 904301030607191855L, 2409174419367820571L, -7548405630238149337L, -3359619830008253834L, -2399692113871148001L, 7373385017184023523L, 4601884209994470692L, -8912435463983832758L, 9081113529583662254L, 8938144482364912043L, -9134358398914473475L, -2209583741040625007L, 7614582854219756198L, -4178295528917070803L, 3310602148675718549L, -2994971780009072363L }).toString();
    /**
     * Car insert bound with ten parameters; the first is the generated key of the material row
     * just inserted, which links the car to that purchase.
     */
    private static String insertCarSql = new ObfuscatedString(new long[] { -4858018308654543889L, -3988508377424883636L, -5386912203394418574L, -4006844992811997799L, -1639294696769143943L, 4384748270840547627L, -4266562085919395487L, -6716597890945608472L, 8016885751176449855L, 2238332143978506604L, 4917286023969416148L, -9045201822655305257L, -1571824903919582547L, 4805601915890493552L, 4460881099636846380L, 3980355508571071647L, 4154043720318088702L, -1779877454959052827L, 1157207210708391129L, 8835213023435748797L, -6313186843936324877L, -8172257817940635432L, -6346433887611409942L, -8042448535657990065L, 7571391919633073644L, 6568591399250572477L }).toString();
    /**
     * Alt counterpart of insertMaterialSql, used by seedAltRecord with the same seven-parameter
     * layout.
     */
    private static String insertAltMaterialSql = new ObfuscatedString(new long[] { 5602251922276562158L, 9168182361202464597L, 8547265376073611266L, 7449471397316969824L, 6024653011367084498L, 3826412929552843761L, -4429849840013850341L, -3177359236073793181L, 8597100783579677239L, -4530514213781366142L, 1263933288494697577L, 7542429812263763542L, 6271821548873331900L, 7140571404761775540L, -1166910619993412402L, 1288375540118737960L, -9091719157348896684L, -5694050487695015131L, -6950154924021279290L, -6152939619480159086L, 6720640638322870389L }).toString();
    /**
     * Alt counterpart of insertCarSql, used by seedAltRecord with the same ten-parameter layout.
     */
    private static String insertAltCarSql = new ObfuscatedString(new long[] { -7660459632520384440L, 6873042070766216335L, -4738903912590824529L, -6878548161554680872L, 5013210550046741634L, -3775902285893918875L, -1486682689479946340L, 5336081830370126032L, 5655641094556477083L, -3220257021127587009L, -698591383062214452L, -7798528709528489507L, -4934556202574625339L, 5442112068846937070L, 3376548369061561987L, -2650537794580684397L, 4811971709570666694L, -2740425769104115958L, 6906459382385206390L, 488577167103867122L, -7023854098829151033L, 1612013848908352876L, 3174547842363953054L, -5414990010047948102L, -1446889346165499260L, 3813015871484651320L, 176752236695005943L, -1414211907986748549L }).toString();
    /**
     * Picked with random.nextInt(49), so every one of the 49 entries is reachable; adding or
     * removing an id needs that bound changed too, or entries are skipped or an index is out of
     * range.
     */
    private final static Integer[] materialIds = {
        39,
        343,
        344,
        346,
        349,
        350,
        352,
        356,
        467,
        471,
        490,
        491,
        500,
        510,
        511,
        512,
        513,
        516,
        517,
        533,
        535,
        536,
        537,
        538,
        539,
        540,
        541,
        543,
        544,
        545,
        546,
        547,
        548,
        549,
        550,
        551,
        552,
        553,
        554,
        555,
        556,
        557,
        558,
        559,
        560,
        561,
        562,
        563,
        564
    }; // общо 49 стойности

    /**
     * Picked with random.nextInt(67) in seedAltRecord, so the bound must match the 67 entries
     * here.
     */
    private final static Integer[] altMaterialIds = {
        39, // 1
        343, // 2
        344, // 3
        346,// 4
        349,// 5
        350,// 6
        352, // 7
        356, // 8
        451,
        452,
        467,
        468,
        469,
        471,
        490,
        491,
        500,
        510,
        511,
        512,
        513,
        516,
        517,
        532,
        533,
        534,
        535,
        536,
        537,
        538,
        539,
        540,
        541,
        542,
        543,
        544,
        545,
        546,
        547,
        548,
        549,
        550,
        551,
        552,
        553,
        554,
        555,
        556,
        557,
        558,
        559,
        560,
        561,
        562,
        563,
        564,
        565,
        566,
        567,
        568,
        569,
        570,
        571,
        572,
        573,
        574,
        575   // 67
    }; // 67

    /**
     * Material ids that also produce a car row. 542 appears only in altMaterialIds, so in the
     * usual branch only 541 leads to a car insert.
     */
    private static final Set carMaterialIds = new HashSet<Integer>();
    static { 
        carMaterialIds.add(541);
        carMaterialIds.add(542);
    }
    private final static String[] carBrands = {"BMW","Chevrolet", "Fiat", "Ford", "Moskvich","Opel","VW"};
    /**
     * One row per entry of carBrands, in the same order, ten models each; the same brandIdx picks
     * both brand and row, so a model always belongs to its brand.
     */
    private final static String[][] carModels = {{"315","316","320", "330", "535", "540","630","700", "725", "Z8"},  //BMW
                                 {"Alero", "Astro", "Caprice", "Camaro", "Impala", "Matiz", "Silverado", "Volt", "Kalos", "Hhr"},  //Chevrolet
                                 {"Bravo", "Brava", "Palio", "Uno", "Albea", "1100","132","1500","650","1800"},  //Fiat
                                 {"Escort","Fiesta", "Focus", "Granada", "Ka","Mondeo","Orion","Scorpio", "Sierra", "Crown victoria"}, //Ford
                                 {"1360","1500","2136","2141","2142","407","408","503","Aleko","427"}, //Москвич
                                 {"Ascona","Astra","Calibra","Kadett","Monza","Omega","Tigra","Vectra","Zafira", "Sintra"},//Opel
                                 {"Corrado","Golf",  "Jetta",  "Lupo", "Passat", "Phaeton", "Polo", "Rabbit", "Scirocco", "Vento" }//VW
                                 };    
    private final static String[] carColors = {"Red", "Blue", "Silver", "Pink", "White", "Black", "Green", "Yellow", "Brawn","Gray"};
    /**
     * Registration numbers are built as prefix, space, four digits, space, suffix; both arrays
     * have ten entries to match random.nextInt(10).
     */
    private final static String[] regionPrefixes = {"PA","PB","PK","A","B","CA","C","TX","CO","CM"};
    private final static String[] regionSuffixes = {"KA","PH","TK","EE","CC","KB","MA","PK","XX","PP"};
    
    /**
     * A single unseeded generator shared by both branches, so each run produces different data.
     */
    private static Random random = new Random();
    
    /**
     * Client of the currently open usual invoice; it is kept while several records share one
     * invoice number and redrawn when a new number starts.
     */
    private static int clientNumber = 0;
    private static int altClientNumber = 0;
    /**
     * Number the next usual record is written under. lastInvoiceNumber equals it only when the
     * previous record left the number open for the next one; starting at -1 makes the first record
     * draw a client.
     */
    private static int invoiceNumber = 1;
    private static int lastInvoiceNumber = -1;
    /**
     * Separate sequence for usual car rows, advanced by one after each car insert.
     */
    private static int carAccountNumber = 1;
    
    /**
     * Alt counterparts of the usual invoice and car counters. All counters are static, so a second
     * call to seedRecords continues numbering from where the first stopped.
     */
    private static int altInvoiceNumber = 1;
    private static int lastAltInvoiceNumber = -1;
    private static int altCarAccountNumber = 1;

    /**
     * Walks day by day from five years ago to now, inserting zero to nine records per day. It then
     * writes the last used number of each sequence into MATERIALS_BUY_NUMBER_ACCOUNTS under keys
     * 2, 4, 6 and 8. Autocommit is restored on every exit path.
     */
    public static void seedRecords(Connection connection) throws SQLException {
        long toDate = System.currentTimeMillis();
        // 365 * 5 = 1825 days back; leap days are not counted.
        long fromDate = toDate - TimeUnit.DAYS.toMillis(365 * 5);
        
        try {
            // Turns off autocommit so that all inserts and the four counter updates commit or roll
            // back together.
            connection.setAutoCommit(false);

            for (long day = fromDate; day < toDate; day += TimeUnit.HOURS.toMillis(24)) {
                // nextInt(10) gives 0 to 9, so some days get no records at all.
                int insertsToday = random.nextInt(10);
                for (int i = 0; i < insertsToday; i++) {
                    // Roughly half the records take the usual branch and half the alt branch.
                    boolean usual = random.nextBoolean();
                    if (usual) {
                    	// Insert Materials
                        long date = day;
                        Connection dbConn = connection;
                        int lastId = 0;
                        int matId = materialIds[random.nextInt(49)];
                                  
                        // A new client is drawn only when a new invoice number starts, so records
                        // sharing an invoice always share a client (1 to 19).
                        if (lastInvoiceNumber != invoiceNumber) {
                            clientNumber = random.nextInt(19) + 1; // 19 обикновени клиента броя
                        }
                        
                        // Integer arithmetic before the widening to double: nextInt gives
                        // 0..999999, plus 10001 gives 10001..1010000, divided by 10000 gives whole
                        // numbers 1..101, for example 357000 -> 367001 -> 36.
                        double matQuantity = ((random.nextInt(1000000) + 10001) / 10000);
                        // Also integer division: 0..99 plus 11 gives 11..110, divided by 10 gives
                        // 1..11, for example 47 + 11 = 58 -> 5.
                        double matPrice = ((random.nextInt(100) + 11) / 10);
                        Date recordDate = new Date(date);   
                        // Invoice number zero-padded to seven digits, for example 42 -> "0000042".
                        String sNumberAccount = formatAccountNumber(invoiceNumber);
                        		
                        System.out.println("matId = " + matId + ";" + "clientId = " 
                                          + clientNumber + ";" + "quantity = " + matQuantity 
                                          + ";" + "unitPrice = " + matPrice + ";" 
                                          + "recordDate = " + recordDate + ";" + "sNumberAccount = " + sNumberAccount);
                        
                        // Generated keys are requested so the new material row's id can be read
                        // into lastId for the car row.
                        PreparedStatement st = dbConn.prepareStatement(insertMaterialSql, Statement.RETURN_GENERATED_KEYS);
                 
                        st.setString(1, Integer.toString(clientNumber));
                        st.setString(2, Integer.toString(matId));
                        st.setString(3, "кг.");
                    
                        DecimalFormat formatter = new DecimalFormat();
                        Number parsed;
                        
                        // Round-trips the quantity through a default-locale DecimalFormat before
                        // binding it; if parsing threw, the catch would leave parameter 4 unset.
                        try {
                            parsed = formatter.parse(Double.toString(matQuantity));
                            Double amount = new Double(parsed.doubleValue());
                            st.setDouble(4, amount.doubleValue());
                        } catch (ParseException pe) {
                            // Парсването на количеството е удачно - не очакваме тази exception да се хвърли никога.
                        }

                        DecimalFormat formatter2 = new DecimalFormat();
                        Number parsed2;
                        
                        try {
                            parsed2 = formatter2.parse(Double.toString(matPrice));
                            Double amount2 = new Double(parsed2.doubleValue());
                            st.setDouble(5, amount2.doubleValue());
                        } catch (ParseException pe2) {
                            // Парсването на единичната цена е удачно - не очакваме тази exception да се хвърли никога.
                        }
                     
                        st.setDate(6, recordDate);
                        st.setString(7, sNumberAccount);
                        
                        int affectedRows = st.executeUpdate();
                        // lastId stays 0 unless a row was inserted and its key read.
                        if (affectedRows > 0) {
                            ResultSet keys = st.getGeneratedKeys();
                            keys.next();
                            lastId = keys.getInt(1);
                            System.out.println("Успешно въведен изкупен материал с ID " + lastId);
                        }
                        st.close();
                        
                        //insert CARS
                        if (carMaterialIds.contains(matId)) {
                            // Car data is random except the link to lastId and the owner choice
                            // below.
                            String type = "Лек автомобил";
                            int brandIdx = random.nextInt(7);
                            String brand = carBrands[brandIdx];
                            // brandIdx is reused here so the model comes from the chosen brand's
                            // row.
                            String model = carModels[brandIdx][random.nextInt(10)];
                            String color = carColors[random.nextInt(10)];
                            // Example result: "CA 0381 KB".
                            StringBuilder regNumber = new StringBuilder();
                            regNumber.append(regionPrefixes[random.nextInt(10)]);
                            regNumber.append(" ");
                            int len = 4;
                            for (int cnt = 0; cnt < len; cnt ++) {
                                // nextInt(9) yields 0..8, so these digits and the frame and engine
                                // digits below never include 9.
                                regNumber.append(random.nextInt(9));
                            }
                            regNumber.append(" ");
                            regNumber.append(regionSuffixes[random.nextInt(10)]);
                            
                            StringBuilder sb = new StringBuilder();
                            len = 17;
                            for (int cnt = 0; cnt < len; cnt++) {
                              sb.append(random.nextInt(9));
                            }
                            String frameNumber = sb.toString();
                            
                            sb = new StringBuilder();
                            len = 14;
                            for (int cnt = 0; cnt < len; cnt++) {
                              sb.append(random.nextInt(9));
                            }  
                            String engineNumber = sb.toString();
                                            
                            // Car rows use their own counter, independent of invoiceNumber.
                            String sNumberAccountCar = formatAccountNumber(carAccountNumber);
                            
                            System.out.println("type = " + type + ";" + "brand = " 
                                    + brand + ";" + "model = " + model 
                                    + ";" + "color = " + color + ";" 
                                    + "regNumber = " + regNumber.toString() + ";" + "frameNumber = " + frameNumber + ";" + "engineNumber = " + engineNumber + ";" + "sNumberAccountCar = " + sNumberAccountCar);
                            
                            st = dbConn.prepareStatement(insertCarSql);
                            st.setInt(1, lastId);
                            st.setString(2, type);
                            st.setString(3, brand);
                            st.setString(4, model);
                            st.setString(5, color);
                            st.setString(6, regNumber.toString());
                            st.setString(7, frameNumber);
                            st.setString(8, engineNumber);;
                            
                            // Определяме дали ще е клиента при който се намира материала
                            if (random.nextBoolean()) {
                                st.setString(9, Integer.toString(clientNumber)); // Същия клиент като при матовото
                            } else {
                                st.setString(9, Integer.toString( random.nextInt(19)+1 )); // Друг клиент
                            }
                            
                            st.setString(10, sNumberAccountCar);
                            st.execute();
                            // Advanced only after a successful execute, so car numbers are
                            // consecutive across the run.
                            carAccountNumber++;
                        }
                        //end insert 
                    
                        // END Insert Materials
                        
                        lastInvoiceNumber = invoiceNumber;
                 
                        // With a 1-in-3 chance the current number is left open for the next
                        // record, but only if another record follows on the same day (i + 1 <
                        // insertsToday); otherwise the number is consumed.
                        if (random.nextInt(3) == 0 && i + 1 < insertsToday) {
                            // Не променяме номера на фактурата (за да издадем същата на следващия запис)
                            lastInvoiceNumber = invoiceNumber;
                        } else {
                            // Увеличаваме номера на фактурата
                            invoiceNumber++;
                        }
                    } else {
                        // Alt branch; the same keep-or-advance rule is then applied to the alt
                        // counters.
                        seedAltRecord(connection, day);

                        lastAltInvoiceNumber = altInvoiceNumber;
                        
                        if (random.nextInt(3) == 0 && i + 1 < insertsToday) {
                            // Не променяме номера на фактурата (за да издадем същата на следващия запис)
                            lastAltInvoiceNumber = altInvoiceNumber;
                        } else {
                            // Увеличаваме номера на фактурата
                            altInvoiceNumber++;
                        }
                    }
                } // end for
                
                // A number left open but not used again that day, because the following records
                // took the alt branch, is closed here, so an invoice never spans two days.
                if (lastInvoiceNumber == invoiceNumber) {
                    invoiceNumber++; 
                }
                
                if (lastAltInvoiceNumber == altInvoiceNumber) {
                    altInvoiceNumber++; 
                }
            } // end for

            // UPDATE MATERIALS BUY NUMBER
            {
                Connection dbConn = connection;

                // Row 2 receives the last usual invoice number used.
                PreparedStatement st = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 2");
                // invoiceNumber points past the last used number, so subtracting one gives that
                // number: after 120 invoices it is 121 and "0000120" is stored.
                String nextInvoiceNumber = formatAccountNumber(invoiceNumber-1);
                System.out.println("Next number:" + nextInvoiceNumber + ";as int:" + invoiceNumber);
                st.setString(1, nextInvoiceNumber);
                int affectedRows = st.executeUpdate();
                if (affectedRows > 0) {
                    System.out.println("Успешно ъпдейтнат номер на следваща фактура!" + invoiceNumber);
                }
                if (st != null) {
                    st.close();
                }
                
                // Update Car invoice accounts
                st = dbConn.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 4");
                // If no usual car row was inserted the counter is still 1, the value passed is 0,
                // and formatAccountNumber returns "UNDEFINED_NUMBER".
                String nextCarNumer = formatAccountNumber(carAccountNumber-1);
                st.setString(1, nextCarNumer);
                affectedRows = st.executeUpdate();
                if (affectedRows > 0) {
                    System.out.println("Успешно ъпдейтнат номер на следваща фактура за кола !" + nextCarNumer);
                }
                if (st != null) {
                    st.close();
                }
            }
            
            // UPDATE ALT_MATERIALS BUY NUMBER
            {
                Connection dbConn = connection;

                // Rows 6 and 8 get the alt invoice and alt car numbers, derived the same way as
                // rows 2 and 4.
                PreparedStatement st = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 6");
                String nextInvoiceNumber = formatAccountNumber(altInvoiceNumber-1);
                System.out.println("Next number:" + nextInvoiceNumber + ";as int:" + altInvoiceNumber);
                st.setString(1, nextInvoiceNumber);
                int affectedRows = st.executeUpdate();
                if (affectedRows > 0) {
                    System.out.println("Успешно ъпдейтнат номер на следващ приемо-предавателен протокол!" + altInvoiceNumber);
                }
                if (st != null) {
                    st.close();
                }
                
                // Update Car invoice accounts
                st = dbConn.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 8");
                String nextCarNumer = formatAccountNumber(altCarAccountNumber-1);
                st.setString(1, nextCarNumer);
                affectedRows = st.executeUpdate();
                if (affectedRows > 0) {
                    System.out.println("Успешно ъпдейтнат номер на следваща фактура за кола на юр. клиенти !" + nextCarNumer);
                }
                if (st != null) {
                    st.close();
                }
            }
            // Single commit point for the whole run.
            connection.commit();
        } catch (SQLException ex) {
            // Undoes every insert and update of this run, then rethrows so the caller sees the
            // failure.
            connection.rollback();
            ex.printStackTrace();
            throw ex;
        } finally {
            // Runs after both commit and rollback, so the connection is returned to autocommit
            // mode.
            connection.setAutoCommit(true);
        }
    }
    
    /**
     * Inserts one alt material row and, for car material ids, a linked car row, using the alt
     * statements and counters. It reads lastAltInvoiceNumber but does not change the invoice
     * counters; seedRecords advances them after this returns.
     */
    private static void seedAltRecord(Connection connection, long date) throws SQLException {
        // insert BUY STAFF

        Connection dbConn = connection;

        int lastId = 0;

        // nextInt(67) spans all of altMaterialIds.
        int matId = altMaterialIds[random.nextInt(67)];

        if (lastAltInvoiceNumber != altInvoiceNumber) {
            // Alt clients are 1 to 32 and are redrawn only when a new alt invoice number starts.
            altClientNumber = random.nextInt(32) + 1; // 32 юридически клиенти броя
        }

        // Same integer ranges as the usual branch: quantity 1..101 and price 1..11, both whole
        // numbers.
        double matQuantity = ((random.nextInt(1000000) + 10001) / 10000);
        double matPrice = ((random.nextInt(100) + 11) / 10); // Цена на килограм

        Date recordDate = new Date(date);
        String sNumberAccount = formatAccountNumber(altInvoiceNumber);
        		
        System.out.println("matId = " + matId + ";" + "clientId = " 
                          + altClientNumber + ";" + "quantity = " + matQuantity 
                          + ";" + "unitPrice = " + matPrice + ";" 
                          + "recordDate = " + recordDate + ";" + "sNumberAccount = " + sNumberAccount);
        
        // The generated key becomes lastId and links the optional car row to this material row.
        PreparedStatement st = dbConn.prepareStatement(insertAltMaterialSql, Statement.RETURN_GENERATED_KEYS);

        st.setString(1, Integer.toString(altClientNumber));
        st.setString(2, Integer.toString(matId));
        st.setString(3, "кг.");

        DecimalFormat formatter = new DecimalFormat();
        Number parsed;
        
        try {
            parsed = formatter.parse(Double.toString(matQuantity));
            Double amount = new Double(parsed.doubleValue());
            st.setDouble(4, amount.doubleValue());
        } catch (ParseException pe) {
            // Парсването на количеството е удачно - не очакваме тази exception да се хвърли никога.
        }

        DecimalFormat formatter2 = new DecimalFormat();
        Number parsed2;
        
        try {
            parsed2 = formatter2.parse(Double.toString(matPrice));
            Double amount2 = new Double(parsed2.doubleValue());
            st.setDouble(5, amount2.doubleValue());
        } catch (ParseException pe2) {
            // Парсването на единичната цена е удачно - не очакваме тази exception да се хвърли никога.
        }

        st.setDate(6, recordDate);
        st.setString(7, sNumberAccount);
        
        int affectedRows = st.executeUpdate();
        if (affectedRows > 0) {
            ResultSet keys = st.getGeneratedKeys();
            keys.next();
            lastId = keys.getInt(1);
            System.out.println("Успешно въведен изкупен материал с ID " + lastId + " от юр. клиент.");
        }
        st.close();
        
        // Both 541 and 542 occur in altMaterialIds, so either one leads to a car row here.
        if (carMaterialIds.contains(matId)) {
            String type = "Лек автомобил";
            int brandIdx = random.nextInt(7);
            String brand = carBrands[brandIdx];
            String model = carModels[brandIdx][random.nextInt(10)];
            String color = carColors[random.nextInt(10)];
            StringBuilder regNumber = new StringBuilder();
            regNumber.append(regionPrefixes[random.nextInt(10)]);
            regNumber.append(" ");
            int len = 4;
            for (int cnt = 0; cnt < len; cnt ++) {
                regNumber.append(random.nextInt(9));
            }
            regNumber.append(" ");
            regNumber.append(regionSuffixes[random.nextInt(10)]);

            StringBuilder sb = new StringBuilder();
            len = 17;
            for (int cnt = 0; cnt < len; cnt++) {
              sb.append(random.nextInt(9));
            }
            String frameNumber = sb.toString();

            sb = new StringBuilder();
            len = 14;
            for (int cnt = 0; cnt < len; cnt++) {
              sb.append(random.nextInt(9));
            }  
            String engineNumber = sb.toString();
                            
            // Uses the alt car sequence, advanced at the end of this block.
            String sNumberAccountCar = formatAccountNumber(altCarAccountNumber);
            
            System.out.println("type = " + type + ";" + "brand = " 
                    + brand + ";" + "model = " + model 
                    + ";" + "color = " + color + ";" 
                    + "regNumber = " + regNumber.toString() + ";" + "frameNumber = " + frameNumber + ";" + "engineNumber = " + engineNumber + ";" + "sNumberAccountCar = " + sNumberAccountCar);
            
            st = dbConn.prepareStatement(insertAltCarSql);
            st.setInt(1, lastId);
            st.setString(2, type);
            st.setString(3, brand);
            st.setString(4, model);
            st.setString(5, color);
            st.setString(6, regNumber.toString());
            st.setString(7, frameNumber);
            st.setString(8, engineNumber);
            
            // Half the time the car owner is the material row's alt client, otherwise a random alt
            // client 1 to 32.
            if (random.nextBoolean()) {
                st.setString(9, Integer.toString(altClientNumber)); // Същия клиент като при матовото
            } else {
                st.setString(9, Integer.toString( random.nextInt(32)+1 )); // Друг клиент
            }
            
            st.setString(10, sNumberAccountCar);
            st.execute();
            altCarAccountNumber++;
        }
        
        // END Insert BUY STUFF
    }
    
    // Допълва номера с водещи нули до 7 цифри; извън диапазона 1 - 9999999 връща UNDEFINED_NUMBER
    private static String formatAccountNumber(int number) {
        // Example: 42 fails the first test, matches 10 <= 42 < 100 and returns "0000042"; 0 falls
        // through to the last branch.
        if (number > 0 && number < 10) {
            return "000000" + number;
        } else if (10 <= number && number < 100) {
            return "00000" + number;
        } else if (100 <= number && number < 1000) {
            return "0000" + number;
        } else if (1000 <= number && number < 10000) {
            return "000" + number;
        } else if (10000 <= number && number < 100000) {
            return "00" + number;
        } else if (100000 <= number && number < 1000000) {
            return "0" + number;
        } else if (1000000 <= number && number < 10000000) {
           return String.valueOf(number);
        } else {
            return "UNDEFINED_NUMBER";
        }
    }
}
