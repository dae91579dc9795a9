package star.dialer.photodialer;

/**
 * Plain holder for one call log entry: its weekday, duration text, cached name, number and call
 * type. Every field starts null and setters take any value.
 */
public class ContactData {
	private String day;
	private String duration;
	private String name;
	private String number;
	private String callType;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
}
