/*
 * A mutable value used as a lookup key for contacts. Because equals and hashCode read name and
 * phone, changing either while the key sits in a hash-based collection leaves it filed under its
 * old hash.
 */
package com.belvinia.labi.android.sync.contact2;

/**
 * Identity key made of a display name and a phone. Two keys are equal only when both fields match,
 * and a null field equals only null. The account type and name it may also carry are not compared.
 */
public class ContactKey
{
    private String name;

    private String phone;

    private String accountType;

    private String accountName;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (obj.getClass() != this.getClass())
        {
            return false;
        }
        
        ContactKey other = (ContactKey) obj;
        if (name == null)
        {
            if (other.name != null)
            {
                return false;
            }
        }
        else if (!name.equals(other.name))
        {
            return false;
        }

        if (phone == null)
        {
            if (other.phone != null)
            {
                return false;
            }
        }
        else if (!phone.equals(other.phone))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Adds the name hash, the constant 31 and the phone hash, with int overflow wrapping
        // around. Two null fields give 31; name "a" with a null phone gives 97 + 31 = 128. Equal
        // keys always hash alike, and swapping the name and phone values also gives the same hash.
        final int prime = 31;
        int result = 0;
        result = name == null ? 0 : name.hashCode();
        result += prime;
        
        result = result + (phone == null ? 0 : phone.hashCode());
        
        return result;
    }
    
}
