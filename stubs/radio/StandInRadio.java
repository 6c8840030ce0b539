/*
 * Stand-in for the phone's radio and SIM, for running SmscSettings under Robolectric.
 * It is not the real telephony stack: the SIM's SMSC address is kept in a field, and
 * Robolectric shadows let PhoneFactory hand out a phone that reads and writes that field.
 */
package radio;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Message;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.GsmCdmaPhone;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneNotifier;
import com.android.internal.telephony.TelephonyComponentFactory;
import com.android.internal.telephony.flags.FeatureFlags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class StandInRadio {
    /** The SMSC address that the SIM holds; null means there is no SIM. */
    public static String smsc;

    @Implements(value = PhoneFactory.class, isInAndroidSdk = false)
    public static class PhoneFactoryShadow {
        @Implementation
        protected static Phone getDefaultPhone() {
            // A new phone is built on every call here, where the real PhoneFactory returns the
            // phone it already made.
            return new GsmCdmaPhone(null, null, null, false, 0, 0, null, null, null);
        }
    }

    @Implements(value = Phone.class, isInAndroidSdk = false)
    public static class PhoneShadow {
        @Implementation
        protected void __constructor__(String name, PhoneNotifier notifier, Context context,
                CommandsInterface ci, boolean unitTestMode, int phoneId,
                TelephonyComponentFactory telephonyComponentFactory, FeatureFlags featureFlags) {
        }

        @Implementation
        protected void getSmscAddress(Message result) {
            // The reply is taken from the field and sent at once, where the real Phone asks the
            // radio and answers later.
            Throwable noSim = smsc == null ? new IllegalStateException("No SIM") : null;
            AsyncResult.forMessage(result, smsc, noSim);
            result.sendToTarget();
        }

        @Implementation
        protected void setSmscAddress(String address, Message result) {
            smsc = address;
            AsyncResult.forMessage(result, null, null);
            result.sendToTarget();
        }
    }

    @Implements(value = GsmCdmaPhone.class, isInAndroidSdk = false)
    public static class GsmCdmaPhoneShadow extends PhoneShadow {
        @Implementation
        protected void __constructor__(Context context, CommandsInterface ci,
                PhoneNotifier notifier, boolean unitTestMode, int phoneId, int precisePhoneType,
                TelephonyComponentFactory telephonyComponentFactory,
                GsmCdmaPhone.ImsManagerFactory imsManagerFactory, FeatureFlags featureFlags) {
        }
    }
}
