package app.details.list;

/**
 * One set of exchange rules of an offer (before or after departure), as DetailsFragment reads them
 * from the offer and turns them into text. Boxed fields start as null and applicable as false.
 */
public final class ChangeRules {
    public Double amount;
    public String currency;
    public Boolean chargeable;
    public Boolean conditional;
    public Boolean partial;
    public String status;

    public String aircraft;
    public String terminal;
    public String gate;
    public Integer duration;
    public Long timestamp;

    public boolean applicable;
}
