/*
 * One subtitle file entry from Data.files: its author, details, a download string and a rate, all
 * kept as strings with no setters.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class ShowFiles {

    private String author;
    private String details;
    private String download;
    private String rate;

    public String getAuthor() {
        return author;
    }

    public String getDetails() {
        return details;
    }

    public String getDownload() {
        return download;
    }

    public String getRate() {
        return rate;
    }
}
