/*
 * Checks that MyMemoryClass.getTotalRAM agrees with the MemTotal line of /proc/meminfo, both in
 * which unit it uses and in the value it shows.
 */
package app.myfirst.com.memorylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Total RAM: the largest unit whose value is above 1, with at most two decimals. */
public class MyMemoryClassTest {

    @Test
    public void totalRamIsShownInItsLargestUnit() throws Exception {
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // Every non-digit is removed, so a line such as "MemTotal: 8000000 kB" becomes 8000000
        // kilobytes.
        double kb = Double.parseDouble(first.replaceAll("\\D+", ""));
        String[] shown = MyMemoryClass.getTotalRAM().split(" ");
        assertTrue(shown[0].matches("\\d+(\\.\\d{1,2})?"));
        // The unit's position in the string, divided by 3, gives the power of 1024: KB is 0, MB is
        // 3/3 = 1, GB is 6/3 = 2 and TB is 9/3 = 3.
        int power = "KB MB GB TB".indexOf(shown[1]) / 3;
        double value = Double.parseDouble(shown[0]);
        assertTrue(value > 1 && value < 1024);
        // The tolerance is half of one hundredth of the shown unit, which matches rounding to two
        // decimals.
        assertEquals(kb, value * Math.pow(1024, power), Math.pow(1024, power) * 0.005);
    }
}
