/*
 * Holds shared team state and starts every team action. Each action method builds a new AsyncTask,
 * hands it its arguments as an array and returns at once. The task later calls a sendMessage
 * method, which posts a Message with what 1039 to LaBiService, carrying the outcome in obj and an
 * action key in arg1. Which task a method starts is fixed only by the class it creates, so read
 * that class rather than the method name.
 */
package com.belvinia.labi.android.team;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TeamManager {
	/**
	 * Sent as arg2 by sendMessage; reset puts it back to 0.
	 */
	public int state = 0;
	/**
	 * Resolved through PushOpener when INSTANCE is created during class initialization, so the
	 * string resources must be reachable the first time TeamManager is loaded.
	 */
	public String[] labels = {PushOpener.getString(R.string.team_hint_remind),
			PushOpener.getString(R.string.team_hint_wait),
			PushOpener.getString(R.string.team_hint_user) };
	public HashMap cache = new HashMap();
	public static TeamManager INSTANCE = new TeamManager();
	public Context context;
	
	/**
	 * Shared list of TeamInfo: CreateTeamTask appends new teams, removeTeam drops them, and reset
	 * empties it.
	 */
	public ArrayList teams=new ArrayList();
	
	/**
	 * Turns contacts into one ContactField per phone number and skips contacts with no phone list.
	 * Type holds the full name, or 未知姓名 when the name is null. Category is the string true or
	 * false, for whether the cleaned number passed FormatUtils.isMobileNumber; false entries keep
	 * the raw phone text.
	 */
	public static ArrayList buildContacts(ArrayList filterlist) {
		ArrayList contacts = new ArrayList<ContactField>();
		for (int i = 0; i < filterlist.size(); i++) {
			Contact contact = (Contact)filterlist.get(i);
			if(contact.getPhones()==null){
				continue;
			}
			List<HomePhoneField> phones = contact.getPhones();
			for (int j = 0; j < phones.size(); j++) {
				String parts[] = phones.get(j).getValue()
						.split(" ");
				StringBuffer sb = new StringBuffer();
				for (int k = 0; k < parts.length; k++) {
					if (parts[k] != " ") {
						sb.append(parts[k]);
					}
				}
				// Every +86 is removed, and a result longer than 11 characters keeps its last 11.
				// So +86 123 4567 8901 joins to +8612345678901 and becomes 12345678901, while
				// 0012345678901 is cut to 12345678901.
				String number=sb.toString().replace("+86", "");
				if(number.length()>11){
					number=number.substring(number.length()-11);
				}
				boolean contactNumberValidity = FormatUtils.isMobileNumber(number);
				if (contactNumberValidity) {
					ContactField field = new ContactField();
					if(contact.getName()!=null){
						field.setType(contact.getName().getFullName());
					}else{
						field.setType("未知姓名");
					}
					field.setValue(number);
					field.setCategory("true");
					contacts.add(field);
				} else {
					ContactField field = new ContactField();
					if(contact.getName()!=null){
						field.setType(contact.getName().getFullName());
					}else{
						field.setType("未知姓名");
					}
					field.setValue(phones.get(j).getValue().toString());
					field.setCategory("false");
					contacts.add(field);
				}
			}
		}
		return contacts;
	}
	public Context getContext() {
		return context;
	}
	private TeamManager(){}

	/**
	 * 获取实例
	 * @return
	 */
	public static TeamManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 获得团队
	 * @return
	 */
	public ArrayList getTeams(){
		return teams;
	}
	/**
	 * 查找群组
	 * @param teamId
	 * @return
	 */
	public TeamInfo findTeam(String teamId) {
		// Returns the first team whose id equals teamId, or null when none matches. Every stored
		// team needs a non-null id, since equals is called on each stored id.
		TeamInfo team = null;
		ArrayList teams = TeamManager.getInstance().getTeams();
		for (Iterator i = teams.iterator(); i.hasNext();) {
			TeamInfo temp = (TeamInfo) i.next();
			if (temp.getTeamId().equals(teamId)) {
				team = temp;
				break;
			}
		}
		return team;
	}

	/**
	 * 重置状态
	 */
	public void reset() {
		state = 0;
		this.teams.clear();
		this.cache.clear();
	}
	public HashMap getTeamMap(){
		return this.cache;
	}
	
	public void updateMember(TeamInfo team) {
		MemberLoadTask task = new MemberLoadTask(this,1);
		task.execute(new TeamInfo[]{team});
	}
	public void createTeam(TeamInfo team) {
		CreateTeamTask task = new CreateTeamTask(this);
		task.execute(new TeamInfo[]{team});
	}

	public void inviteMembers(String guid, String teamId,
			String stateText) {
		// Passes 0 to the two-argument constructor. addTeamMember uses the one-argument form with
		// the same three strings: guid, team id, state text.
		ApplyInviteTask task = new ApplyInviteTask(this, 0);
		task.execute(new String[]{guid, teamId, stateText});
	}

	public void muteTeam(TeamInfo team) {
		LoadContactsTask task = new LoadContactsTask(this);
		task.execute(new TeamInfo[]{team});
	}

	public void unmuteTeam(TeamInfo team) {
		RecycleLoadTask task = new RecycleLoadTask(this);
		task.execute(new TeamInfo[]{team});
	}
	public void pinTeam(TeamInfo team) {
		ContactSearchLoadTask task = new ContactSearchLoadTask(this);
		task.execute(new TeamInfo[]{team});
	}
	public void unpinTeam(TeamInfo team) {
		RecycleSyncTask task = new RecycleSyncTask(this);
		task.execute(new TeamInfo[]{team});
	}
	/**
	 * RemoveTask receives a leading string: approveTeam sends 0, rejectTeam 1, and renameTeam 2,
	 * with the new name as a third element.
	 */
	public void approveTeam(TeamInfo team) {
		RemoveTask task = new RemoveTask(this);
		task.execute(new String[]{"0",team.getTeamId()});
	}
	public void rejectTeam(TeamInfo team) {
		RemoveTask task = new RemoveTask(this);
		task.execute(new String[]{"1",team.getTeamId()});
	}

	public void deleteTeam(TeamInfo team) {
		TeamSetTask task = new TeamSetTask(this);
		task.execute(new TeamInfo[]{team});
	}

	public void addTeamMember(String guid, String teamId, String stateText) {
		ApplyInviteTask task = new ApplyInviteTask(this);
		task.execute(new String[]{guid, teamId, stateText});
	}

	public void joinTeam(TeamInfo team) {
		MembersLoadTask task = new MembersLoadTask(this,0);
		task.execute(new TeamInfo[]{team});
	}
	public void leaveTeam(TeamInfo team) {
		MembersLoadTask task = new MembersLoadTask(this,1);
		task.execute(new TeamInfo[]{team});
	}
	public void fetchMembers(TeamInfo team) {
		MemberLoadTask mTask = new MemberLoadTask(this,0);
		mTask.execute(new TeamInfo[]{team});
	}
	public void loadContactsFor(ArrayList members,String teamId) {
		InviteTask task = new InviteTask(this,teamId);
		task.execute(new ArrayList[]{members});
	}
	/**
	 * Only the local list changes: rmTeam is removed through ArrayList.remove and a success with
	 * key 0 is posted, with no request to the server.
	 */
	public void removeTeam(TeamInfo rmTeam, TeamInfo team) {
		this.getTeams().remove(rmTeam);
		this.sendMessage(1, 0);
	}
	/**
	 * 发送命令
	 * @param what
	 * @param key
	 */
	public void sendMessage(int what,int key) {
		// Message.obtain may return a recycled instance, so each needed field is set here. The
		// tasks pass 1 in obj for success and 2 for failure.
		Message message = Message.obtain();
		message.what = 1039;
		message.obj = what;
		message.arg1 = key;
		message.arg2 = state;
		LaBiService.postMessage(message);
	}
	/**
	 * Same as sendMessage, but arg2 carries the caller's value, such as -1 or -2 from the tasks,
	 * in place of state.
	 */
	public void sendMessageWithArg(int what,int key,int arg) {
		Message message = Message.obtain();
		message.what = 1039;
		message.obj = what;
		message.arg1 = key;
		message.arg2 = arg;
		LaBiService.postMessage(message);
	}
	/**
	 * Sends the value in a Bundle under the given name. arg2 is not set, so it stays at the 0 that
	 * obtain starts with.
	 */
	public void sendMessageWithData(int what,int key,String name,Serializable value) {
		Message message = Message.obtain();
		message.what = 1039;
		message.obj = what;
		message.arg1 = key;
		Bundle bundle = new Bundle();
		bundle.putSerializable(name, value);
		message.setData(bundle);
		LaBiService.postMessage(message);
	}

	public void checkContacts(ArrayList contacts,String team) {
		ContactsSyncTask task = new ContactsSyncTask(this,team);
		task.execute(new ArrayList[]{contacts});
	}

	public void syncContacts(ArrayList contacts) {
		SyncContactsTask task = new SyncContactsTask(this);
		task.execute(new ArrayList[]{contacts});
	}

	/**
	 * Both upload methods start RecycleRemoveTask for the same team. They differ only in the mode
	 * set before execute: 1 here, 0 in uploadContacts.
	 */
	public void uploadContactsAvatar(ArrayList contacts, String teamId) {
		RecycleRemoveTask task = new RecycleRemoveTask(this,teamId);
		task.setMode(1);
		task.execute(new ArrayList[]{contacts});
	}

	public void uploadContacts(ArrayList contacts, String teamId) {
		RecycleRemoveTask task = new RecycleRemoveTask(this,teamId);
		task.setMode(0);
		task.execute(new ArrayList[]{contacts});
	}

	public void removeContacts(ArrayList members,String teamId) {
		ContactAddTask task = new ContactAddTask(this,teamId);
		task.execute(new ArrayList[]{members});
	}
	public void removeContact(String username,String teamId) {

		RemoveContactTask task = new RemoveContactTask(this);
		task.execute(new String[]{username,teamId});
	}
	public void addNote(String username, String nickname, String notemark) {
		AddNoteTask task = new AddNoteTask(this);
		task.execute(new String[]{username, nickname, notemark});
	}
	/**
	 * The context is stored before the task starts, so getContext returns it while ContactInfoTask
	 * runs; it stays referenced until replaced.
	 */
	public void syncWithContext(String member,String group,Context context) {
		this.context = context;
		ContactInfoTask task = new ContactInfoTask(this);
		task.execute(new String[]{member,group});
	}

	public void transferTeam(TeamInfo team) {
		MemberSettingTask task = new MemberSettingTask(this);
		task.execute(new TeamInfo[]{team});
		
	}

	/**
	 * An id not in the list makes findTeam return null, and the first setter then throws. Only the
	 * listed fields are copied; id, notice, location and times are kept. Key 0 is posted
	 * afterwards.
	 */
	public void updateTeam(String teamId, TeamInfo tinfo) {
		TeamInfo teamInfo = this.findTeam(teamId);
		teamInfo.setName(tinfo.getName());
		teamInfo.setSummary(tinfo.getSummary());
		teamInfo.setAutoCalendar(tinfo.getAutoCalendar());
		teamInfo.setAutoCount(tinfo.getAutoCount());
		teamInfo.setAutoMember(tinfo.getAutoMember());
		teamInfo.setPosition(tinfo.getPosition());
		teamInfo.setDesktop(tinfo.getDesktop());
		teamInfo.setImage(tinfo.getImage());
		this.sendMessage(1, 0);
	}

	public void saveTeam(TeamInfo team) {
		ActiveLoadTask task = new ActiveLoadTask(this);
		task.execute(new TeamInfo[]{team});
	}

	/**
	 * The team and flag travel together as a single ArrayList, since execute takes one array of
	 * one parameter type.
	 */
	public void setTeamFlag(TeamInfo team,Boolean flag) {
		ActiveMemberTask task = new ActiveMemberTask(this);
		ArrayList params = new ArrayList();
		params.add(team);
		params.add(flag);
		task.execute(new ArrayList[]{params});
	}

	public void refreshTeam(TeamInfo team) {
		ContactSearchSyncTask task = new ContactSearchSyncTask(this);
		task.execute(new TeamInfo[]{team});
	}

	public void loadMembers() {
		TeamGetTask task = new TeamGetTask(this);
		task.execute();
	}

	public void loadTeamDetail(String groupId) {
		MsgCodeTask task = new MsgCodeTask(this);
		task.execute(new String[]{groupId});
	}

	public void loadTeamInfo(String groupId) {
		FriendCardTask task = new FriendCardTask(this);
		task.execute(new String[]{groupId});
	}

	public void loadTeamMembers(String groupId) {
		TinyKeyTask task = new TinyKeyTask(this);
		task.execute(new String[]{groupId});
	}

	public void loadTeamNote(String groupId) {
		ShortUrlTask task = new ShortUrlTask(this);
		task.execute(new String[]{groupId});
	}

	public void loadTeamCheck() {
		CheckTeamTask task = new CheckTeamTask(this);
		task.execute(new TeamInfo[0]);
	}

	public void dismissTeam(TeamInfo team) {
		ContactsLoadTask task = new ContactsLoadTask(this);
		task.execute(new TeamInfo[]{team});
	}

	public void renameTeam(TeamInfo team,String newName) {
		RemoveTask task = new RemoveTask(this);
		task.execute(new String[]{"2",team.getTeamId(),newName});
	}

}
