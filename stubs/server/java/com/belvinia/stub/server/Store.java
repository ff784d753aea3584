// Stand-in for the app's cloud server (not the real one): what it has been sent, per user.
package com.belvinia.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, access tokens, uploaded files and the mail/SMS the server "sent". Callers lock the store
 * (synchronized on it) around reads and writes.
 */
public final class Store {
	/** Salts the client hashes its password with: AuthIQ (logon) and RegisterIQ (register). */
	static final String LOGON_KEY = "YOUR_JABBER_KEY";
	static final String REGISTER_SALT = "YOUR_PASSWORD_SALT";

	public static final class User {
		public final String name;
		byte[] passwordDigest;
		public String email;
		/** "0" e-mail not activated, "1" activated. */
		public String regStatus = "0";
		/** Device fields as last reported (register, sync.status.set, syncInfo). */
		public final Map<String, String> device = new LinkedHashMap<String, String>();
		/** Sync stamps by "imei|app": imei, app, lastsvr, lastcli, state. */
		public final Map<String, Map<String, String>> stamps = new LinkedHashMap<String, Map<String, String>>();
		/** Cloud counts by syncInfo element name (tmcnt, tmsms, ...); later features fill them. */
		public final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		/** SMS code sent for a phone number, and the numbers whose code was confirmed. */
		final Map<String, String> smsCodes = new HashMap<String, String>();
		final List<String> verified = new ArrayList<String>();
		/** Bound phone numbers and their status ("1" active). */
		public final Map<String, String> phones = new LinkedHashMap<String, String>();
		/** Text the phone is to send by SMS to activate itself (syncActivate). */
		String pendingActivation;
		/** Calendar events backed up (CalendarActions), by guid. */
		public final Map<String, CalendarActions.Event> calendar = new LinkedHashMap<String, CalendarActions.Event>();
		/** Contacts, groups and memberships backed up, and the back-ups of them (ContactActions). */
		public final ContactActions.Book contacts = new ContactActions.Book();
		/** SMS backed up (SmsActions), by guid. */
		public final Map<String, SmsActions.Sms> sms = new LinkedHashMap<String, SmsActions.Sms>();
		/** Calls backed up (CallLogActions), by guid. */
		public final Map<String, CallLogActions.Call> calls = new LinkedHashMap<String, CallLogActions.Call>();
		/** Photos backed up (PhotoActions), by guid, and the space they may take. */
		public final PhotoActions.Album photos = new PhotoActions.Album();
		/** Replies to the pushes the server sent (PushActions): {type, id}, type "ack" or "error". */
		public final List<String[]> pushReplies = new ArrayList<String[]>();
		/** Pushes the user's devices sent (sync.Push.add), oldest first, and uploaded files by md5. */
		public final List<PushActions.Push> pushes = new ArrayList<PushActions.Push>();
		final Map<String, String> fileMd5s = new HashMap<String, String>();
		/** URLs the server asked the phone to fetch (jabber:iq:syncPush), by iq id: the status it reported, or null. */
		public final Map<String, String> fetchReports = new LinkedHashMap<String, String>();
		/** Commands sent to the phone (CloudServer.command), by iq id: the types of its answers, in order. */
		public final Map<String, List<String>> commandReplies = new LinkedHashMap<String, List<String>>();
		/** The personal card as last set (sync.card.set): the item's children but destJid. */
		public String card = "";
		/** Membership rank: "0" unpaid (every user starts so), "1" paid; and the paid days left. */
		public String rank = "0";
		public int remainingDays;
		/** Contact-change feed entries for this user (FeedActions), oldest first. */
		public final List<FeedActions.Feed> feeds = new ArrayList<FeedActions.Feed>();

		User(String name) {
			this.name = name;
		}
	}

	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Every GET of a stored file, as "path" or "path bytes=N-" when it carried a Range header. */
	public final List<String> fileRequests = new ArrayList<String>();
	/** E-mail activation keys: key to user name. */
	final Map<String, String> mailKeys = new HashMap<String, String>();
	/** Messages the server sent: {to, text}. Tests read them as the user would. */
	public final List<String[]> sentSms = new ArrayList<String[]>();
	public final List<String[]> sentMail = new ArrayList<String[]>();
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** Analytics logs the app uploaded (AppLogs), their JSON text, oldest first. */
	public final List<String> appLogs = new ArrayList<String>();
	/** Groups (TeamActions) by guid, and the invitations to them, oldest first. */
	public final Map<String, TeamActions.Team> teams = new LinkedHashMap<String, TeamActions.Team>();
	public final List<TeamActions.Invite> invites = new ArrayList<TeamActions.Invite>();
	/** Short links (labi.surl.add): name to the long URL. */
	public final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
	/** Group notices (NoticeActions), oldest first. */
	public final List<NoticeActions.Notice> notices = new ArrayList<NoticeActions.Notice>();
	/** Payment orders (iq.ordermanage.set, MembershipActions) by order id. */
	public final Map<String, MembershipActions.Order> orders = new LinkedHashMap<String, MembershipActions.Order>();
	/** Membership plans (MembershipActions): rank to section to tag to value. */
	public final Map<String, Map<String, Map<String, String>>> plans = MembershipActions.defaultPlans();
	/** The splash picture (sync.welcomeurl.get): url (a file in files), label "a" and version "v". */
	public final Map<String, String> welcome = ApiActions.defaultWelcome(files);
	/** The newest release of the app (sync.versionCtl.get), in the elements SyncVersionCtlIQProvider reads. */
	public final Map<String, String> release = ApiActions.defaultRelease();
	private final SecureRandom random = new SecureRandom();
	private static long clock;

	/** Server time of a change: increasing, so "after prev" never misses one made in the same ms. */
	static synchronized long tick() {
		clock = Math.max(System.currentTimeMillis(), clock + 1);
		return clock;
	}

	public synchronized User user(String name) {
		return name == null ? null : users.get(name.toLowerCase());
	}

	/** Creates the user; null when the name is taken. */
	public synchronized User addUser(String name, String password, String email) {
		if (user(name) != null) {
			return null;
		}
		User u = new User(name);
		u.passwordDigest = digest(name, password);
		u.email = email;
		users.put(name.toLowerCase(), u);
		return u;
	}

	/** The user whose password the client sent, hashed with randKey and salt; null if none. */
	synchronized User check(String name, String hash, String randKey, String salt) {
		User u = user(name);
		String password = unhash(hash, randKey, salt);
		if (u == null || password == null || !Arrays.equals(u.passwordDigest, digest(u.name, password))) {
			return null;
		}
		return u;
	}

	synchronized String newToken(User u) {
		String token = randomHex(16);
		tokens.put(token, u.name.toLowerCase());
		return token;
	}

	synchronized User byToken(String token) {
		return token == null ? null : users.get(tokens.get(token));
	}

	synchronized String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	synchronized String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static byte[] digest(String name, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(name.toLowerCase().getBytes(StandardCharsets.UTF_8));
			md.update((byte) 0);
			return md.digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Undoes the client's CipherUtil.chainedXorHash: each 16-byte block was XORed with the 16-byte
	 * fold of (salt + randKey) for the first block and of (salt + previous hashed block) after.
	 */
	static String unhash(String hex, String randKey, String salt) {
		if (hex == null || randKey == null || hex.length() == 0 || hex.length() % 2 != 0) {
			return null;
		}
		byte[] hashed = new byte[hex.length() / 2];
		try {
			for (int i = 0; i < hashed.length; i++) {
				hashed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		byte[] plain = new byte[hashed.length];
		byte[] prev = randKey.getBytes(StandardCharsets.UTF_8);
		for (int start = 0; start < hashed.length; start += 16) {
			byte[] key = fold(concat(salt.getBytes(StandardCharsets.UTF_8), prev));
			int end = Math.min(start + 16, hashed.length);
			for (int i = start; i < end; i++) {
				plain[i] = (byte) (hashed[i] ^ key[i - start]);
			}
			prev = Arrays.copyOfRange(hashed, start, end);
		}
		return new String(plain, StandardCharsets.UTF_8);
	}

	/** Zero-padded to 16 bytes, or longer input XOR-folded onto its first 16 bytes. */
	private static byte[] fold(byte[] in) {
		byte[] out = Arrays.copyOf(in, 16);
		for (int i = 16; i < in.length; i++) {
			out[(i - 16) % 16] ^= in[i];
		}
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
