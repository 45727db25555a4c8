/*
 * One temperature and humidity reading stamped in seconds, printed as a text line.
 */
package ble.sensor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SensorReading {

    public int timestamp;
    public float temperature;
    public float humidity;

    @Override
    public String toString() {
        // Multiplying by 1000L uses long math and avoids int overflow. The time is shown in the
        // default time zone.
        String st =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new Date(timestamp*1000L)
        ).toString();

        // Temperature 21.5 and humidity 40.0 give "21.5°C,40.0%," followed by the time and a
        // newline.
        return temperature+"°C,"+humidity+"%,"+st+"\n";
    }
}
