/*
 * Reads the first line of /proc/meminfo, treats its number as kilobytes, and formats it with up to
 * two decimals in the largest unit whose value is above 1. It returns an empty string if the read
 * fails.
 */
package app.myfirst.com.memorylib;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMemoryClass {
    public static String getTotalRAM() {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String tRam = "";
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String kb = "";
            // Each match overwrites kb, so only the last run of digits on the line is kept.
            while (m.find()) {
                kb = m.group(1);
            }
            reader.close();

            double tKiloRam = Double.parseDouble(kb);
            double mb = tKiloRam / 1024.0;
            double gb = tKiloRam / 1048576.0;
            double tb = tKiloRam / 1073741824.0;

            // Units are tried largest first, and each needs a value strictly above 1. For 3891372
            // KB, gb is about 3.71, so the result is "3.71 GB". Exactly 1024 KB gives mb = 1.0,
            // which fails the test, so it stays "1024 KB".
            if (tb > 1) {
                tRam = decimalFormat.format(tb).concat(" TB");
            } else if (gb > 1) {
                tRam = decimalFormat.format(gb).concat(" GB");
            } else if (mb > 1) {
                tRam = decimalFormat.format(mb).concat(" MB");
            } else {
                tRam = decimalFormat.format(tKiloRam).concat(" KB");
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


        return tRam;
    }

}
