package star.dialer.photodialer;

/**
 * Plain holder for one contact's label, number, photo URI, photo path and ringtone. Every field
 * starts null and setters take any value.
 */
public class ContactData {
	private String label;
	private String photoUri;
	private String photoPath;
	private String number;
	private String ringtone;
	
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPhotoUri() {
		return photoUri;
	}
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}
	public String getRingtone() {
		return ringtone;
	}
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
}
