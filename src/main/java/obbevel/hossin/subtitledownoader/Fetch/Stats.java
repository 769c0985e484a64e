/*
 * Two counters, today and total, kept as strings rather than numbers.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class Stats {


    private String today;
    private String total;

    public String getToday() {
        return today;
    }

    public String getTotal() {
        return total;
    }
}
