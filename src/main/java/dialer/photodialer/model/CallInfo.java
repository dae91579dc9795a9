/*
 * Plain holder for one contact's name, email, phone number and photo reference, filled through
 * setters. It is Serializable, so it can travel in an Intent extra or Bundle; renaming or retyping
 * fields changes its serialized form.
 */
package dialer.photodialer.model;

import java.io.Serializable;

public class CallInfo implements Serializable {
    private String name;
    private String email;
    private String phone;
    private String photoUri;
    /**
     * Stays 0 until setPhotoId is called.
     */
    private long photoId;

    public String getName() {
        return name;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
