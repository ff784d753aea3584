/*
 * Merges contact field lists and copies or type-checks them. mergeContacts walks a list of columns
 * and, according to each column's category, turns a list of candidate fields into fresh field
 * objects of the kind named by tag, which it creates through selectFieldByType. The results for
 * all columns go into one flat list. The copy methods make shallow copies, and the to…List methods
 * copy while casting each element to one concrete field class.
 */
package com.belvinia.labi.android.team;

import java.util.ArrayList;
import java.util.List;

import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.OtherField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;

public class ContactMerger {
	
	// Creates an empty field for the given tag; an unknown tag returns the given field unchanged.
	public ContactField selectFieldByType(ContactField field,String tag){
		
		// Each recognised tag yields a new instance whatever field is passed in, so callers can
		// hand in the previous object and still get a fresh one. A null tag throws here.
		if (tag.equals("addr")){
			field = new Address();
		}else if (tag.equals("em")){
			field = new Emphasis();
		}else if (tag.equals("im")){
			field = new QqImProperty();
		}else if (tag.equals("ph")){
			field = new HomePhoneField();
		}else if (tag.equals("wp")){
			field = new WorkPhoneField();
		}else if (tag.equals("nickName")){
			field = new NickNameField();
		}else if (tag.equals("nts")){
			field = new NtsField();
		}else if (tag.equals("ot")){
			field = new OtherField();
		}
		
		return field;
	}
	
	/**
	 * tag must be one of the eight tags that selectFieldByType knows, otherwise newColumn stays
	 * null and the first setValue throws. Candidate values and types must be non-null wherever
	 * they are compared with the column.
	 */
	public List mergeContacts(Contact origin,Contact copy,List candidates,List columns,String tag){
		
		List matchedColumns = new ArrayList();
		
		
		selectFieldByType(null,tag);
		
		for(int i=0;i<columns.size();++i){
			ContactField column = (ContactField)columns.get(i);
			ContactField newColumn = selectFieldByType(null,tag);
			
			// Null category: each candidate becomes a new field. It takes the column's value and
			// type when the candidate's value without spaces equals the column's label and the
			// types match, and the candidate's own value and type otherwise. Example: candidates
			// "138 0013" and "139", column label "1380013", column value X: the result gains X,
			// then "139".
			if (column.getCategory() == null){
				// An empty, non-null candidate list adds only the untouched field created above.
				if (candidates != null){
					for(int j=0;j<candidates.size();++j){
						newColumn = selectFieldByType(newColumn, tag);
							if (((ContactField)candidates.get(j)).getValue().replaceAll(" ","").equals(column.getLabel()) 
									&& ((ContactField)candidates.get(j)).getType().equals(column.getType())){
								newColumn.setValue(column.getValue());
						        newColumn.setType(column.getType());
					            // The last index is skipped here because the add after the loop
					            // stores that same object, so adding it here would put it in the
					            // list twice.
					            if (j != candidates.size()-1){
					            	matchedColumns.add(newColumn);
					            }   
							}else{
								
								newColumn.setValue(((ContactField)candidates
										.get(j)).getValue());
						        newColumn.setType(((ContactField)candidates
										.get(j)).getType());
					            if (j != candidates.size()-1){
					            	matchedColumns.add(newColumn);
					            }  
							}
					}
				}else{
					
					// Without candidates, the new field copies the column's value and type.
					newColumn.setValue(column.getValue());
					newColumn.setType(column.getType());
				}
				
				
			}else if (column.getCategory().equals("3")){
				// Category "3" adds every candidate object itself, not a copy, then one new field
				// that carries the column's value and type.
				if (candidates != null){
					for (Object candidate : candidates) {
						matchedColumns.add(candidate);
					}
				}
				newColumn.setValue(column.getValue());
				newColumn.setType(column.getType());
				
			  
			}else if (column.getCategory().equals("4")){
				
				// Category "4": a matching candidate only fills newColumn and is not added inside
				// the loop, so it is kept only when it is the last candidate, through the add
				// after the loop. Non-matching candidates before the last are added. With null
				// candidates, the untouched new field is added.
				if (candidates != null){
					for(int j=0;j<candidates.size();++j){
						newColumn = selectFieldByType(newColumn, tag);
					
							if (((ContactField)candidates.get(j)).getValue().replaceAll(" ","").equals(column.getLabel()) 
									&& ((ContactField)candidates.get(j)).getType().equals(column.getType())){
								newColumn.setValue(column.getValue());
						        newColumn.setType(column.getType());
						        
							}else{
								newColumn.setValue(((ContactField)candidates
										.get(j)).getValue());
						        newColumn.setType(((ContactField)candidates
										.get(j)).getType());
					            if (j != candidates.size()-1){
					            	matchedColumns.add(newColumn);
					            }  
							}
					}
				}
				
			}else if (column.getCategory().equals("5")){
				// Category "5" follows the same rules as the null category, including the handling
				// of null candidates.
				if (candidates != null){
					for(int j=0;j<candidates.size();++j){
						newColumn = selectFieldByType(newColumn, tag);

							if (((ContactField)candidates.get(j)).getValue().replaceAll(" ","").equals(column.getLabel())
									&& ((ContactField)candidates.get(j)).getType().equals(column.getType())){
								newColumn.setValue(column.getValue());
						        newColumn.setType(column.getType());
					            if (j != candidates.size()-1){
					            	matchedColumns.add(newColumn);
					            }
							}else{
								newColumn.setValue(((ContactField)candidates
										.get(j)).getValue());
						         newColumn.setType(((ContactField)candidates
										.get(j)).getType());
					            if (j != candidates.size()-1){
					            	matchedColumns.add(newColumn);
					            }  
							}
					}
				}else{
					newColumn.setValue(column.getValue());
					newColumn.setType(column.getType());
				}
				
			}
			// Runs once per column. A category other than null, "3", "4" or "5" adds one untouched
			// new field.
			matchedColumns.add(newColumn);
		}
		
		return matchedColumns;
	}
	
	/**
	 * Shallow copy: the new list holds the same element references, and null input gives an empty
	 * list. copyFields, copyEntries, copyItems, copyValues, copyRecords, copyElements and
	 * copyObjects do exactly the same.
	 */
	public List copyContacts(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
	
	public List copyFields(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
    
	public List copyEntries(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
	
	public List copyItems(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
	
	public List copyValues(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
	
	public List copyRecords(List list){
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
	
    public List copyElements(List list){
		
		List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
	}
    
    public List copyObjects(List list){
    	
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add(list.get(i));
			}
		}
		
		return newList;
    }
    
    /**
     * Copies while casting each element to Address, so the first element of another class throws
     * ClassCastException; null elements pass. The other to…List methods work the same way with
     * Emphasis, QqImProperty, HomePhoneField, WorkPhoneField, OtherField, NtsField and
     * NickNameField. These are the classes selectFieldByType creates for "em", "im", "ph", "wp",
     * "ot", "nts" and "nickName".
     */
    public List toAddressList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((Address)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toEmailList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((Emphasis)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toImList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((QqImProperty)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toPhoneList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((HomePhoneField)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toWorkPageList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((WorkPhoneField)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toOtherList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((OtherField)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toNoteList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((NtsField)list.get(i));
			}
		}
		
		return newList;
    }
    
    public List toNickNameList(List list){
    	List newList = new ArrayList();
		
		if (list != null){
			for(int i=0;i<list.size();++i){
				newList.add((NickNameField)list.get(i));
			}
		}
		
		return newList;
    }
}
