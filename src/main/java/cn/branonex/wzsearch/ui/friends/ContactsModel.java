package cn.branonex.wzsearch.ui.friends;

/**
 * One phone contact on the friends screen. name and phone come from the address book; a contact
 * who has an account also has uid, nick, avatar and, once set, the car they drive. letter is the
 * index letter of the name (A-Z, or "#"), used for the side bar and the section headers.
 */
public class ContactsModel {
    public String name;
    public String phone;
    public String nick;
    public String uid;
    public String avatar;
    public String carName;
    public String letter;

    public boolean isRegistered() {
        return uid != null && uid.length() > 0;
    }
}
