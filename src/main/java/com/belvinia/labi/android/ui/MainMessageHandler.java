/*
 * Routes service messages to the main page fragment. Login results become toasts or a password
 * prompt, and session-ending events go back to the start screen. Push events refresh the matching
 * sync item, and banner, refresh and badge messages update the page. Every override except
 * onEvent1039 and onEvent1041 calls the base handler first. The fragment's startupChecked flag is
 * read and cleared here, so team members load once per setting of the flag.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

class MainMessageHandler extends BaseMessageHandler {

    final MainPageFragment owner;

    MainMessageHandler(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected void onEvent1000() {
        super.onEvent1000();
    }

    @Override
    protected void onEvent1001(Message msg) {
        super.onEvent1001(msg);
        LogUtils.logInfo("NewMainActivity", "receive logon end message:" + msg.arg1);
        // arg1 carries the login result. 0 means connected, 1 shows the unlogin toast, and 2 asks
        // for the password. 4 and 5 show network or server failure, but only while the service is
        // offline. Other values do nothing.
        switch (msg.arg1) {
            case 0:
                owner.showToast(PushOpener.getString(R.string.connected_labi_server));
                if (owner.startupChecked) {
                    TeamManager.getInstance().loadMembers();
                    // Clearing the flag after the load keeps later reconnects from loading members
                    // again.
                    owner.startupChecked = false;
                }
                break;
            case 1:
                owner.showToast(owner.context.getString(R.string.toast_unlogin));
                break;
            case 2:
                owner.showPasswordDialog(owner.context);
                break;
            case 4:
                if (!LaBiService.online) {
                    owner.showToast(owner.context.getString(R.string.label_network_connect_failed));
                }
                break;
            case 5:
                if (!LaBiService.online) {
                    owner.showToast(owner.context.getString(R.string.label_server_connect_failed));
                }
            default:
                break;
        }
    }

    @Override
    protected void onEvent1014() {
        super.onEvent1014();
        owner.openActivity(FreshActivity.class);
        owner.activity.finish();
    }

    @Override
    protected void onEvent1008(Message msg) {
        super.onEvent1008(msg);
        // arg1 1 only closes the host activity; any other value first returns to the start screen.
        if (msg.arg1 == 1) {
            owner.activity.finish();
        } else {
            owner.openActivity(FreshActivity.class);
            owner.activity.finish();
        }
    }

    @Override
    protected void onPrimaryObjectMessage(Message msg) {
        super.onPrimaryObjectMessage(msg);
        // msg.obj must be a String or the cast throws; an event name outside the listed ones is
        // ignored.
        String event = (String) msg.obj;
        // Contact, contact group and group member notices share one update path keyed by the event
        // name.
        if (PushEventNames.contactNotify.equals(event) || PushEventNames.contactGroupNotify.equals(event)
                || PushEventNames.groupMemberNotify.equals(event)) {
            owner.updateSyncByType(event);
        } else if (PushEventNames.calendarNotify.equals(event)) {
            owner.updateSyncButtonK(event);
        } else if (PushEventNames.smsNotify.equals(event)) {
            owner.updateSyncButtonI(event);
        } else if (PushEventNames.callLogNotify.equals(event)) {
            owner.updateSyncButtonJ(event);
        } else if (PushEventNames.photoNotify.equals(event)) {
            owner.updateSyncItemL(event);
        } else if (PushEventNames.mmsNotify.equals(event)) {
            owner.updateSyncStatusI(event);
        }
    }

    @Override
    protected void onSecondaryObjectMessage(Message msg) {
        super.onSecondaryObjectMessage(msg);
    }

    @Override
    protected void onEvent1038() {
        super.onEvent1038();
        owner.showAlertBanner();
    }

    @Override
    protected void onUnknownEvent(Message msg) {
        super.onUnknownEvent(msg);
        // Codes 1026 and 1028 both show the offline banner. 1021 and any code not listed do
        // nothing beyond the base handler.
        if (msg.what == 1021) {
            // 1021 needs no handling here
        } else if (msg.what == 1022) {
            owner.hideRefreshing();
        } else if (msg.what == 1026) {
            owner.showOfflineBanner();
        } else if (msg.what == 1027) {
            owner.hideBannerIfOnline();
        } else if (msg.what == 1028) {
            owner.showOfflineBanner();
        } else if (msg.what == 1023) {
            owner.onBannerUpdated();
        }
    }

    @Override
    protected void onEvent1034(Message msg) {
        super.onEvent1034(msg);
    }

    @Override
    protected void onEvent1039(Message msg) {
        // msg.obj must be a non-null Integer or unboxing throws; only obj 1 with arg1 0 refreshes
        // the buttons.
        if ((Integer) msg.obj == 1) {
            if (msg.arg1 == 0) {
                owner.refreshButtons();
            }
        }
    }

    @Override
    protected void onEvent1041(Message msg) {
        if ((Integer) msg.obj == 1) {
            if (msg.arg1 == 22) {
                // Example: 0 unread plus 2 notify gives 2, so the avatar gets a badge; 0 plus 0
                // restores the default image. This applies only for obj 1 with arg1 22.
                if ((NotificationCenter.getInstance(owner.context).getUnreadCount()
                        + NotificationCenter.getInstance(owner.context).getNotifyCount()) > 0) {
                    owner.setAvatarWithBadge(owner.avatarImage);
                } else {
                    owner.setDefaultAvatar(owner.avatarImage);
                }
            }
        }
    }

    @Override
    protected void onEvent1043(final Message msg) {
        super.onEvent1043(msg);
        owner.hideRefreshing();
        // The activation dialog is skipped while the sliding activity is paused, but the refresh
        // indicator is hidden either way.
        if (!SlidingActivity.paused) {
            SyncActivator.showActivateDialog(owner.getActivity());
        }
    }

}
