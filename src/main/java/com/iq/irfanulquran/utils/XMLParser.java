/*
 * Loads the app's XML data in two ways. DOM parsing reads metadata files from storage for
 * chapters, fonts, recitors, versions, parts and languages into maps keyed by index or file name.
 * Pull parsing reads per-language text files and bundled raw resources to build chapter text, part
 * listings, search results and audio track lists. GetLanguages writes the default, primary and
 * secondary language indices into SharedData, and GetChapters, GetPartsListing and ReadPart read
 * those indices back to choose attribute names and files. Multi-language readers parse one
 * language file after another into the same result, so later passes find earlier objects and add
 * their own text. Failures are printed and swallowed, so callers get null, empty or partly filled
 * results rather than exceptions.
 */
package com.iq.irfanulquran.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAudioTrack;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQFontMeta;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.data.IQVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static methods and keeps no state of its own; results are shared through SharedData
 * fields and the app preferences wrapper.
 */
public class XMLParser 
{
	/**
	 * Reads every sura element of the chapter metadata file into a map keyed by chapter index,
	 * with up to three language names per chapter.
	 */
	public static Map<Integer, IQChapter> GetChapters(Context context)
	{
		Map<Integer, IQChapter> chapters = null;
		
		// Each language's attribute name picks which sura attribute holds the chapter name in that
		// language. These lookups sit outside the try, so SharedData.languages must already hold
		// entries for the default, primary and secondary indices, or the call throws to the
		// caller.
		String defLangAttrib = SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlAttribueNameForChapters();
		String priLangAttrib = SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlAttribueNameForChapters();
		String secLangAttrib = SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlAttribueNameForChapters();

		try
		{
			// The metadata file is read whole into a DOM tree. Any I/O or parse error jumps to the
			// catch, and the method then returns null because the map has not been created yet.
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/suras.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			// The version comes from the fileversion attribute of the first suras element. If the
			// attribute is missing it reads as an empty string, parseFloat throws, and the method
			// returns null. Only a positive version is written to preferences, under the key
			// "suras".
			float fileVersion = Float.parseFloat(((Element)(doc.getElementsByTagName("suras").item(0))).getAttribute("fileversion"));
			
			if (fileVersion > 0)
				SharedData.getAppPreferences(context).putFloat("suras", fileVersion);
			
			NodeList nodList = doc.getElementsByTagName("sura");  
			           	            	   
			// The map is created only after the version has been read, so a failure before this
			// point yields null rather than an empty map.
			chapters = new HashMap<Integer, IQChapter>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			                       
				IQChapter chapter = new IQChapter();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	// Numeric attributes go through parseInt. A value that is empty or not a number
	        	// throws and ends the loop, so the returned map holds only the chapters read
	        	// before that element.
	        	if (element.getAttribute("index") != null)
	        		chapter.setIndex(Integer.parseInt(element.getAttribute("index")));
	        	
	        	if (element.getAttribute("ayaindexinquran") != null)
	        		chapter.setAyaIndexInQuran(Integer.parseInt(element.getAttribute("ayaindexinquran")));
	        	
	        	if (element.getAttribute("ayas") != null)
	        		chapter.setAyaCount(Integer.parseInt(element.getAttribute("ayas")));
	        	
	        	if (element.getAttribute("tname") != null)
	        		chapter.setRomanName(element.getAttribute("tname"));
	        	
	        	if (element.getAttribute("name") != null)
	        		chapter.setArabicName(element.getAttribute("name"));
	        	
	        	if (element.getAttribute("type") != null)
	        		chapter.setType(element.getAttribute("type"));
	        	
	        	if (element.getAttribute("order") != null)
	        		chapter.setRevelationOrder(Integer.parseInt(element.getAttribute("order")));
	        	
	        	if (element.getAttribute("rukus") != null)
	        		chapter.setTotalRukuCount(Integer.parseInt(element.getAttribute("rukus")));
	        	
	        	// The attribute named by each language holds the chapter's name in that language.
	        	// If that name is empty or null the language is skipped and its field stays unset.
	        	// For example, if the primary language's attribute name is nameB, the second name
	        	// comes from the sura's nameB attribute.
	        	if (defLangAttrib != null && !defLangAttrib.equals(""))
	        		chapter.setNameLanguageOne(element.getAttribute(defLangAttrib));
				
	        	if (priLangAttrib != null && !priLangAttrib.equals(""))
	        		chapter.setNameLanguageTwo(element.getAttribute(priLangAttrib));
				
	        	if (secLangAttrib != null && !secLangAttrib.equals(""))
	        		chapter.setNameLanguageThree(element.getAttribute(secLangAttrib));
									
				// Entries are keyed by the index attribute, so when two elements share an index
				// only the later one remains.
				chapters.put(chapter.getIndex(), chapter);
	        }
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return chapters;
	}

	
	/**
	 * Reads font metadata into a map keyed by font id and also publishes it as
	 * SharedData.fontsMeta.
	 */
	public static Map<Integer, IQFontMeta> GetFontsMeta(Context context)
	{
		HashMap<Integer, IQFontMeta> metaFonts = null;
		
		try
		{
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/fonts.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			NodeList nodList = doc.getElementsByTagName("font");  
			           	            	   
			metaFonts = new HashMap<Integer, IQFontMeta>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			                       
				IQFontMeta gotFont = new IQFontMeta();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	
	        	// Presence is tested with hasAttribute, so an absent attribute leaves the
	        	// IQFontMeta field at whatever value the class starts with.
	        	if (element.hasAttribute("id"))
	        		gotFont.setItemId(Integer.parseInt(element.getAttribute("id")));
	        	
	        	if (element.hasAttribute("name"))
	        		gotFont.setName(element.getAttribute("name"));
	        	
	        	if (element.hasAttribute("reference"))
	        		gotFont.setReference(element.getAttribute("reference"));
	        	
	        	if (element.hasAttribute("scope"))
	        		gotFont.setScope(element.getAttribute("scope"));
	        	
	        	
	        	// A font whose scope is not "independent" (compared case-insensitively) lists the
	        	// languages it serves as language descendants. Each name attribute is parsed as an
	        	// integer, so language name="3" adds 3. Independent fonts get no language list
	        	// here.
	        	if (!gotFont.getScope().toLowerCase().equals("independent"))
	        	{
	        		ArrayList<Integer> langs = new ArrayList<Integer>();
	        		NodeList langNodes = element.getElementsByTagName("language");
	        		
	        		for (int j = 0; j < langNodes.getLength(); j++)
	        		{
	        			Element langElement = (Element) langNodes.item(j);
	        			
	        			if (langElement.hasAttribute("name"))
	        				langs.add(Integer.parseInt(langElement.getAttribute("name")));
	        		}
	        		
	        		gotFont.setLanguages(langs);
	        	}
	        	
	        	// Entries are keyed by font id, and a repeated id keeps the later font.
	        	metaFonts.put(gotFont.getItemId(), gotFont);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// This is published even after a failure. SharedData.fontsMeta becomes null when the file
		// could not be read, and a partial map when an element failed partway through the loop.
		SharedData.fontsMeta = metaFonts;
		
		return metaFonts;
	}
	
	
	/**
	 * Reads recitor metadata into a map keyed by recitor index, including the available bitrates
	 * and whether each recitor is enabled.
	 */
	public static Map<Integer, IQRecitor> GetRecitors(Context context)
	{
		Map<Integer, IQRecitor> recitors = null;
		
		try
		{
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/recitors.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			// The root fileversion is stored under the preference key "recitors" only when it is
			// positive. A missing or malformed value throws and the method returns null.
			float fileVersion = Float.parseFloat(((Element)(doc.getElementsByTagName("recitors").item(0))).getAttribute("fileversion"));
			
			if (fileVersion > 0)
				SharedData.getAppPreferences(context).putFloat("recitors", fileVersion);
			
			NodeList nodList = doc.getElementsByTagName("recitor");  
			           	            	   
			recitors = new HashMap<Integer, IQRecitor>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			                       
				IQRecitor recitor = new IQRecitor();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	
	        	if (element.hasAttribute("index"))
	        		recitor.setIndex(Integer.parseInt(element.getAttribute("index")));
	        	
	        	if (element.hasAttribute("name"))
	        		recitor.setName(element.getAttribute("name"));
	        	
	        	if (element.hasAttribute("uri1"))
	        		recitor.setUri1(element.getAttribute("uri1"));
	        	
	        	if (element.hasAttribute("uri2"))
	        		recitor.setUri2(element.getAttribute("uri2"));
	        	
	        	
	        	// Each bitrate flag uses Boolean.parseBoolean, so only "true" in any letter case
	        	// sets it. Any other value clears the flag, and an absent attribute leaves it at
	        	// its default.
	        	if (element.hasAttribute("kbps32"))
	        		recitor.setKbps32(Boolean.parseBoolean(element.getAttribute("kbps32")));
	        	
	        	if (element.hasAttribute("kbps64"))
	        		recitor.setKbps64(Boolean.parseBoolean(element.getAttribute("kbps64")));
	        	
	        	if (element.hasAttribute("kbps40"))
	        		recitor.setKbps40(Boolean.parseBoolean(element.getAttribute("kbps40")));
	        	
	        	if (element.hasAttribute("kbps48"))
	        		recitor.setKbps48(Boolean.parseBoolean(element.getAttribute("kbps48")));
	        	
	        	if (element.hasAttribute("kbps128"))
	        		recitor.setKbps128(Boolean.parseBoolean(element.getAttribute("kbps128")));
	        	
	        	if (element.hasAttribute("kbps192"))
	        		recitor.setKbps192(Boolean.parseBoolean(element.getAttribute("kbps192")));
	        	
	        	// Compares the recitor's index with the "tran_index" preference, which reads as -1
	        	// when unset, and marks the matching recitor as downloaded. For example, if
	        	// tran_index is stored as 4, the recitor with index 4 is flagged.
	        	if (recitor.getIndex() == SharedData.getAppPreferences(context).getInt("tran_index", -1))
	        	{
	        		recitor.setDownloaded(true);
	        	}
	        	
	        	if (element.hasAttribute("language"))
	        		recitor.setLanguage(element.getAttribute("language"));
	        	
	        	
	        	// A recitor stays enabled only when isdisabled is present and contains "false". A
	        	// missing attribute, or a value such as "true" or "no", disables it.
	        	if (element.hasAttribute("isdisabled") && element.getAttribute("isdisabled").contains("false"))
        			recitor.setDisabled(false);
	        	else 
	        		recitor.setDisabled(true);
	        	
	        	// Entries are keyed by recitor index, and a repeated index keeps the later
	        	// recitor.
	        	recitors.put(recitor.getIndex(), recitor);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return recitors;
	}
	
	
	/**
	 * Reads the versions file into a map keyed by file name without its .xml extension. On success
	 * it also stores the map in SharedData.versions.
	 */
	public static Map<String, IQVersion> GetVersions(Context context)
	{	
		Map<String, IQVersion> versions = null;
		
		try
		{
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/versions.cdr");
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			NodeList nodList = doc.getElementsByTagName("version");  
			
			versions = new HashMap<String, IQVersion>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{   
				IQVersion version = new IQVersion();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	
	        	if (element.hasAttribute("index"))
	        		version.setIndex(Integer.parseInt(element.getAttribute("index")));
	        	
	        	// Both version numbers are parsed as floats. A malformed value throws and ends the
	        	// loop.
	        	if (element.hasAttribute("previousversion"))
	        		version.setPreviousVersion(Float.parseFloat(element.getAttribute("previousversion")));
	        	
	        	if (element.hasAttribute("availableversion"))
	        		version.setAvailableVersion(Float.parseFloat(element.getAttribute("availableversion")));
	        	
	        	if (element.hasAttribute("filetype"))
	        		version.setFileType(element.getAttribute("filetype"));
	        	
	        	if (element.hasAttribute("filename"))
	        		version.setFileName(element.getAttribute("filename"));
	        	
	        	
	        	// The entry for iq_ar.xml always has its file type replaced by the literal here,
	        	// whatever its filetype attribute says.
	        	if (version.getFileName().equals("iq_ar.xml"))
	        		version.setFileType("lanugage");
	        	
	        	
	        	// The key is the file name with ".xml" removed, so "iq_ar.xml" becomes "iq_ar". A
	        	// later entry with the same name replaces the earlier one.
	        	versions.put(version.getFileName().replace(".xml", ""), version);
	        }
			
			// SharedData.versions is replaced only when every element was read. After a failure it
			// keeps its previous value, while the caller gets null or a partial map.
			SharedData.versions = versions;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return versions;
	}

	
	/**
	 * Reads part metadata into a map keyed by part index, choosing the three language names the
	 * same way as GetChapters.
	 */
	public static Map<Integer, IQPart> GetPartsListing(Context context)
	{
		Map<Integer, IQPart> parts = null;
		
		// As in GetChapters, these lookups are outside the try, so all three language indices must
		// resolve to entries in SharedData.languages.
		String defLangAttrib = SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlAttribueNameForChapters();
		String priLangAttrib = SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlAttribueNameForChapters();
		String secLangAttrib = SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlAttribueNameForChapters();
		
		try
		{
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/parts.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			
			// The root fileversion is saved under "parts" when it is positive. A missing value
			// makes the method return null.
			float fileVersion = Float.parseFloat(((Element)(doc.getElementsByTagName("parts").item(0))).getAttribute("fileversion"));
			
			if (fileVersion > 0)
				SharedData.getAppPreferences(context).putFloat("parts", fileVersion);
			
			NodeList nodList = doc.getElementsByTagName("part");  
			           	            	   
			parts = new HashMap<Integer, IQPart>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			                       
				IQPart part = new IQPart();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	
	        	// Each part records where it begins (ayaindexinquran) and four quarter positions,
	        	// all parsed as integers. A value that is absent or not a number throws and ends
	        	// the loop, leaving the parts read so far.
	        	if (element.getAttribute("index") != null)
	        		part.setIndex(Integer.parseInt(element.getAttribute("index")));
	        	
	        	if (element.getAttribute("ayaindexinquran") != null)
	        		part.setAyaIndexInQuran(Integer.parseInt(element.getAttribute("ayaindexinquran")));
	        	
	        	if (element.getAttribute("tname") != null)
	        		part.setRomanName(element.getAttribute("tname"));
	        	
	        	if (element.getAttribute("name") != null)
	        		part.setArabicName(element.getAttribute("name"));
	        	
	        	// The default language's name is read here, and the primary and secondary names
	        	// below. Each is skipped when its attribute name is null or empty.
	        	if (defLangAttrib != null && !defLangAttrib.equals(""))
	        		part.setNameLanguageOne(element.getAttribute(defLangAttrib));
	        	
	        	if (element.getAttribute("firstquarter") != null)
	        		part.setFirstQuarter(Integer.parseInt(element.getAttribute("firstquarter")));
	        	
	        	if (element.getAttribute("secondquarter") != null)
	        		part.setSecondQuarter(Integer.parseInt(element.getAttribute("secondquarter")));
	        	
	        	if (element.getAttribute("thirdquarter") != null)
	        		part.setThirdQuarter(Integer.parseInt(element.getAttribute("thirdquarter")));
	        	
	        	if (element.getAttribute("fourthquarter") != null)
	        		part.setFourthQuarter(Integer.parseInt(element.getAttribute("fourthquarter")));
				
	        	if (priLangAttrib != null && !priLangAttrib.equals(""))
	        		part.setNameLanguageTwo(element.getAttribute(priLangAttrib));
				
	        	if (secLangAttrib != null && !secLangAttrib.equals(""))
	        		part.setNameLanguageThree(element.getAttribute(secLangAttrib));
	        	
	        	// Entries are keyed by part index, and a repeated index keeps the later part.
	        	parts.put(part.getIndex(), part);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return parts;
	}
	
	
	/**
	 * Reads the language configuration, updates the three SharedData language indices from its
	 * root element, and returns every language keyed by index.
	 */
	public static HashMap<Integer, IQLanguage> GetLanguages(Context context)
	{
		HashMap<Integer, IQLanguage> languages = null;
		
		try
		{
			// When the configuration file is absent, a bundled raw copy is written to the meta
			// folder first, so a fresh install still has a file to parse. If the file is still
			// absent afterwards, opening it below throws and the method returns null.
			File languageFile= new File("/sdcard/iq/meta/language_configuration.cdr");
			if (!languageFile.exists())
			{
				Utils.CopyResourceToFile(context, R.raw.language_configuration, "/sdcard/iq/meta/", "language_configuration.cdr");
			}
			FileInputStream fis = new FileInputStream("/sdcard/iq/meta/language_configuration.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fis);
			doc.normalize(); 
			
			
			// The root fileversion is saved under "language_configuration" when it is positive.
			float fileVersion = Float.parseFloat(((Element)(doc.getElementsByTagName("languages").item(0))).getAttribute("fileversion"));
			
			if (fileVersion > 0)
				SharedData.getAppPreferences(context).putFloat("language_configuration", fileVersion);
			
			
			// Root attributes override the default, primary and secondary language indices in
			// SharedData. Each index is left unchanged when its attribute is missing. GetChapters,
			// GetPartsListing and ReadPart read these indices back, so the values loaded here
			// decide which languages they use.
			Element rootElement = doc.getDocumentElement();
			
			if (rootElement.hasAttribute("DefaultLanguageIndex"))
        		SharedData.defaultLanguageIndex = Integer.parseInt(rootElement.getAttribute("DefaultLanguageIndex"));
			
			if (rootElement.hasAttribute("LanguageOneIndex"))
        		SharedData.primaryLanguageIndex = Integer.parseInt(rootElement.getAttribute("LanguageOneIndex"));
			
			if (rootElement.hasAttribute("LanguageTwoIndex"))
        		SharedData.secondaryLanguageIndex = Integer.parseInt(rootElement.getAttribute("LanguageTwoIndex"));
			
			
			// Every language element in the document is read, wherever it is nested.
			NodeList nodList = doc.getElementsByTagName("language");  
			           	            	   
			languages = new HashMap<Integer, IQLanguage>();
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			                       
				IQLanguage language = new IQLanguage();
	        	
	        	Element element = (Element) nodList.item(i);
	        	
	        	
	        	// Each language index is also written to the debug log.
	        	if (element.hasAttribute("index"))
	        	{
	        		language.setIndex(Integer.parseInt(element.getAttribute("index")));
	        		
	        		Log.d("GetLanguages", "GetLanguages " + element.getAttribute("index"));
	        	}
	        	
	        	if (element.hasAttribute("LanguageName"))
	        		language.setName(element.getAttribute("LanguageName"));
	        	
	        	if (element.hasAttribute("DeafultFontFamilyIndex"))
	        		language.setDeafultFontFamilyIndex(element.getAttribute("DeafultFontFamilyIndex"));
	        	
	        	if (element.hasAttribute("DownloadURL"))
	        		language.setDownloadURL(element.getAttribute("DownloadURL"));
	        	
	        	if (element.hasAttribute("FlagIcon"))
	        		language.setFlagIcon(element.getAttribute("FlagIcon"));
	        	
	        	if (element.hasAttribute("SampleText"))
	        		language.setSampleText(element.getAttribute("SampleText"));
	        	
	        	if (element.hasAttribute("SearchIcon"))
	        		language.setSearchIcon(element.getAttribute("SearchIcon"));
	        	
	        	if (element.hasAttribute("SearchStartupText"))
	        		language.setSearchStartupText(element.getAttribute("SearchStartupText"));
	        	
	        	if (element.hasAttribute("SentenceEndingCharacter"))
	        		language.setSentenceEndingCharacter(element.getAttribute("SentenceEndingCharacter"));
	        	
	        	if (element.hasAttribute("Tasmiah"))
	        		language.setTasmiah(element.getAttribute("Tasmiah"));
	        	
	        	if (element.hasAttribute("LanguageTextAlignment"))
	        		language.setTextAlignment(element.getAttribute("LanguageTextAlignment"));
	        	
	        	if (element.hasAttribute("Translator"))
	        		language.setTranslator(element.getAttribute("Translator"));
	        	
	        	if (element.hasAttribute("XMLAttribueNameForChapters"))
	        		language.setXmlAttribueNameForChapters(element.getAttribute("XMLAttribueNameForChapters"));
				
	        	if (element.hasAttribute("XMLAttribueNameForVerses"))
	        		language.setXmlAttribueNameForVerses(element.getAttribute("XMLAttribueNameForVerses"));
				
	        	if (element.hasAttribute("XmlFileName"))
	        		language.setXmlFileName(element.getAttribute("XmlFileName"));
	        	
	        	// IsDisabled is true only for "true" in any letter case; an absent attribute
	        	// leaves the default.
	        	if (element.hasAttribute("IsDisabled"))
	        		language.setDisabled(Boolean.parseBoolean(element.getAttribute("IsDisabled")));;
	        	
	        	
	        	// The map is keyed by each language's index and is returned to the caller without
	        	// being stored in SharedData here.
	        	languages.put(language.getIndex(), language);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return languages;
	}

	
	
	/**
	 * Builds one chapter, with its ayas, from up to two languages' bundled text files.
	 */
	public static IQChapter ReadChapter(Context context, int indexInQuran, int firstLanIndex, int secondLanIndex)
	{
		IQChapter chapter = new IQChapter();
		
		// Both language indices are looked up directly, and either may be absent; the chapter is
		// still filled from whichever is present. When both are absent the method returns an empty
		// IQChapter.
		IQLanguage languageOne = SharedData.languages.get(firstLanIndex);
		IQLanguage languageTwo = SharedData.languages.get(secondLanIndex);
		
		InputStream iStreamLanguageOne = null;
		InputStream iStreamLanguageTwo = null;
		
		if (languageOne != null || languageTwo != null)
		{
			if (languageOne != null)
			{
				// Text files are bundled raw resources named after the language's XmlFileName
				// without ".xml". getIdentifier returns 0 when no such resource exists, and that
				// language is then skipped.
				int languageOneRawid = context.getResources().getIdentifier( "com.iq.irfanulquran:raw/" 
						+ languageOne.getXmlFileName().replace(".xml", ""), null, null);
				
				if (languageOneRawid != 0)
					iStreamLanguageOne = context.getResources().openRawResource(languageOneRawid);
			}
			
			if (languageTwo != null)
			{
				int languageTwoRawid = context.getResources().getIdentifier( "com.iq.irfanulquran:raw/" 
						+ languageTwo.getXmlFileName().replace(".xml", ""), null, null);
				
				if (languageTwoRawid != 0)
					iStreamLanguageTwo = context.getResources().openRawResource(languageTwoRawid);
			}
			
			try
			{
				
				// Language one is parsed into the chapter first and language two second. The
				// second pass finds the ayas already in the chapter's map and adds its own text to
				// them. Both passes share one try, so an error in the first pass skips the second.
				if (iStreamLanguageOne != null)
				{
					InputStreamReader streamReaderLanguageOne = new InputStreamReader(iStreamLanguageOne);
					XmlPullParser parserLanguageOne = Xml.newPullParser();
					parserLanguageOne.setInput(streamReaderLanguageOne);
					
					// Passing "name" as the attribute means each language's chapter name comes
					// from the name attribute of the sura in that language's file.
					ParseChapter(parserLanguageOne, indexInQuran, "name", chapter, 1);
					
					iStreamLanguageOne.close();
					
				}
				
				if (iStreamLanguageTwo != null)
				{
					InputStreamReader streamReaderLanguageTwo = new InputStreamReader(iStreamLanguageTwo);

					XmlPullParser parserLanguageTwo = Xml.newPullParser();
					parserLanguageTwo.setInput(streamReaderLanguageTwo);

					ParseChapter(parserLanguageTwo, indexInQuran, "name", chapter, 2);
					
					iStreamLanguageTwo.close();
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
			
		return chapter;
	}
	
	
    /**
     * Returns the audio tracks whose index is at least startIndex and below endIndex, read from
     * the bundled tracks resource.
     */
    public static Map<Integer, IQAudioTrack> ParseTracks(Context context, int startIndex, int endIndex)
    {
        Map<Integer, IQAudioTrack> tracks = new HashMap<Integer, IQAudioTrack>();
            
        InputStream iStream = context.getResources().openRawResource(R.raw.tracks);
            
        try
        {
            if (iStream != null)
            {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new InputStreamReader(iStream));
                
                int eventType = parser.getEventType();
                                
                // Walks every parser event. At each dictAudioTrack_Radio start tag, ReadTrack
                // consumes the whole entry and leaves the parser on its end tag before next()
                // moves on.
                while (eventType != XmlPullParser.END_DOCUMENT) 
                {
                    if (eventType == XmlPullParser.START_TAG)
                    {
                        if (parser.getName().equals("dictAudioTrack_Radio"))
                        {
                            IQAudioTrack gotTrack = ReadTrack(parser);
                                                        
                            // Stops at the first track at or past endIndex, which relies on
                            // entries appearing in ascending index order. For example, with start
                            // 3 and end 6, tracks 3, 4 and 5 are kept and reading stops at track
                            // 6.
                            if (gotTrack.getTrackIndex() >= endIndex)
                                break;
                            else if (gotTrack.getTrackIndex() >= startIndex)
                            {
                                // Entries are keyed by track index, and a repeated index keeps the
                                // later track.
                                tracks.put(gotTrack.getTrackIndex(), gotTrack);  
                            }
                        }
                    }
                    
                    eventType = parser.next();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // If an error occurs partway, the tracks collected so far are still returned.
        return tracks;
    }
	
	
    /**
     * Reads the children of one dictAudioTrack_Radio entry into an IQAudioTrack until the parser
     * reaches that entry's end tag. Within one pass the checks run in the order AudioTrackUri,
     * Title, Artist, Album, TrackIndex. eventType is refreshed only at the bottom of the loop, so
     * after a matched child moves the parser on, the following checks test the new element name
     * and can read the next child in the same pass.
     */
    public static IQAudioTrack ReadTrack(XmlPullParser gotParser) throws Exception
    {
    	IQAudioTrack track = new IQAudioTrack();
    	
    	int eventType = gotParser.getEventType();
        
        while (true)
        {
            if (eventType == XmlPullParser.START_TAG && gotParser.getName() != null)
            {
                // Starts by looking for the entry tag
                if (gotParser.getName().equals("AudioTrackUri")) 
                {
                    // getContent leaves the parser one event past the closing tag, and the extra
                    // next() moves one more, past the whitespace between children. This lets the
                    // next check see the following element.
                    String content = getContent(gotParser, "AudioTrackUri");
                    track.setTrackUri(content);
                  
                    gotParser.next();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG && gotParser.getName() != null)
            {
                // Starts by looking for the entry tag
                if (gotParser.getName().equals("Title")) 
                {
                    String content = getContent(gotParser, "Title");
                    track.setTitle(content);
                  
                    gotParser.next();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG && gotParser.getName() != null)
            {
                // Starts by looking for the entry tag
                if (gotParser.getName().equals("Artist")) 
                {
                    String content = getContent(gotParser, "Artist");
                    track.setArtist(content);
                  
                    gotParser.next();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG && gotParser.getName() != null)
            {
                // Starts by looking for the entry tag
                if (gotParser.getName().equals("Album")) 
                {
                    String content = getContent(gotParser, "Album");
                    track.setAlbum(content);
                  
                    gotParser.next();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG && gotParser.getName() != null)
            {
                // Starts by looking for the entry tag
                if (gotParser.getName().equals("TrackIndex")) 
                {
                    String content = getContent(gotParser, "TrackIndex");
                    // TrackIndex must be an integer. Otherwise parseInt throws, and the exception
                    // reaches ParseTracks, which stops reading.
                    track.setTrackIndex(Integer.parseInt(content));
                }
            }
            
            // The entry ends when the next event is the end tag of dictAudioTrack_Radio; apart
            // from an exception, the loop has no other exit.
            eventType = gotParser.next();
            
            if (eventType == XmlPullParser.END_TAG && gotParser.getName() != null)
            {
                if (gotParser.getName().equals("dictAudioTrack_Radio")) 
                    break;
            }
        }
    	
    	return track;
    }

    
    /**
     * require throws unless the parser is on the start tag of tagName with an empty namespace.
     * nextText returns the element's text and leaves the parser on its end tag, and next() then
     * steps past that end tag.
     */
    private static String getContent(XmlPullParser gotParser, String tagName) throws Exception 
    {
        String content = "";

        gotParser.require(XmlPullParser.START_TAG, "", tagName);

        content = gotParser.nextText();
        gotParser.next();

        return content;

    }
	
	
	/**
	 * Builds an ordered list of chapters and ayas for aya indices startIndex through endIndex
	 * inclusive. The default language is always read; the primary and secondary languages are read
	 * only when their preference flags are set. Each file is found as iq/<language
	 * index>/<XmlFileName with .xml replaced by .cdr>, so a language with index 2 and file x.xml
	 * is read from iq/2/x.cdr.
	 */
	public static ArrayList<Object> ReadPart(Context context, int startIndex, int endIndex, IQLanguage langOne, IQLanguage langTwo)
	{
		ArrayList<Object> objects = new ArrayList<Object>();
		
		InputStream defFIS = null;
		InputStream priFIS = null;
		InputStream secFIS = null;
		
		try
		{
			// As a side effect, this also refreshes SharedData.defaultLanguage, primaryLanguage
			// and secondaryLanguage from the current indices. All three opens share one try, so if
			// the default file cannot be opened the other two are not attempted and the method
			// returns an empty list.
			SharedData.defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
	
			defFIS = new FileInputStream("/sdcard/iq/" + SharedData.defaultLanguage.getIndex()
					+ "/" + SharedData.defaultLanguage.getXmlFileName().replace(".xml", ".cdr"));
			
			if (SharedData.getAppPreferences(context).getBoolean("isPrimaryLanguage"))
			{
	    	     SharedData.primaryLanguage = SharedData.languages.get(SharedData.primaryLanguageIndex);
	    	     priFIS = new FileInputStream("/sdcard/iq/" + SharedData.primaryLanguage.getIndex() 
	    	    		 + "/" + SharedData.primaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
			
			if (SharedData.getAppPreferences(context).getBoolean("isSecondaryLanguage"))
			{
	    	      SharedData.secondaryLanguage = SharedData.languages.get(SharedData.secondaryLanguageIndex);
	    	     secFIS = new FileInputStream("/sdcard/iq/" + SharedData.secondaryLanguage.getIndex() 
	    	    		 + "/" + SharedData.secondaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		InputStreamReader streamReaderLanguageOne = null;
		InputStreamReader streamReaderLanguageTwo = null;
		InputStreamReader streamReaderLanguageThree = null;
		
		// BOMInputStream with false drops a leading UTF-8 byte order mark, so the pull parser sees
		// the XML declaration first.
		if (defFIS != null)
			streamReaderLanguageOne =  new InputStreamReader (new BOMInputStream(defFIS, false, ByteOrderMark.UTF_8));
		
		if (priFIS != null)
			streamReaderLanguageTwo =  new InputStreamReader (new BOMInputStream(priFIS, false, ByteOrderMark.UTF_8));
		
		if (secFIS != null)
			streamReaderLanguageThree =  new InputStreamReader (new BOMInputStream(secFIS, false, ByteOrderMark.UTF_8));
		
		try
		{
			
			// Order matters here. The default language runs first and creates the chapter and aya
			// entries; the primary and secondary passes then mostly find those entries and add
			// their text as languages two and three. An error in one pass ends this block, so
			// later languages are not read.
			if (streamReaderLanguageOne != null)
			{
				XmlPullParser parserLanguageOne = Xml.newPullParser();
				parserLanguageOne.setInput(streamReaderLanguageOne);
				
				// A non-empty arabic_attribute preference names the aya attribute to read for the
				// default language; otherwise the text attribute is used.
				if (!SharedData.getAppPreferences(context).getString("arabic_attribute").equals(""))
					ParsePart(parserLanguageOne, startIndex, endIndex, objects, 1, SharedData.getAppPreferences(context).getString("arabic_attribute"), 
							"name", SharedData.defaultLanguageIndex, context);
				else
					ParsePart(parserLanguageOne, startIndex, endIndex, objects, 1, "text", 
							"name", SharedData.defaultLanguageIndex, context);
				
				// Closing the reader also closes the BOMInputStream and file stream beneath it.
				streamReaderLanguageOne.close();
				
			}
			
			if (streamReaderLanguageTwo != null)
			{
				XmlPullParser parserLanguageTwo = Xml.newPullParser();
				parserLanguageTwo.setInput(streamReaderLanguageTwo);

				ParsePart(parserLanguageTwo, startIndex, endIndex, objects, 2, "text", 
						"name", SharedData.primaryLanguageIndex, context);
				
				streamReaderLanguageTwo.close();
			}
			
			// The secondary language fills the third text field only; ParsePart sets no chapter
			// name for language three.
			if (streamReaderLanguageThree != null)
			{
				XmlPullParser parserLanguageThree = Xml.newPullParser();
				parserLanguageThree.setInput(streamReaderLanguageThree);

				ParsePart(parserLanguageThree, startIndex, endIndex, objects, 3, "text", 
						"name", SharedData.secondaryLanguageIndex, context);
				
				streamReaderLanguageThree.close();
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The list mixes IQChapter and IQAya objects, so callers check each element's type.
		return objects;
	}
	
	
	/**
	 * Reads one language file for aya indices startIndex through endIndex using ParsePart. When
	 * SharedData.searchText is set, ParsePart keeps only the ayas whose language-one text contains
	 * it and adds no chapter entries.
	 */
	public static ArrayList<Object> SearchForAayas(Context context, IQLanguage targetlanguage, int startIndex, int endIndex)
	{
		ArrayList<Object> objects = new ArrayList<Object>();
		
		try
		{
			FileInputStream defFIS = new FileInputStream("/sdcard/iq/" + targetlanguage.getIndex()
					+ "/" + targetlanguage.getXmlFileName().replace(".xml", ".cdr"));
			
			// Unlike ReadPart, no byte order mark is stripped from this stream.
			InputStreamReader streamReaderLanguageOne = new InputStreamReader(defFIS);
			
			if (defFIS != null && streamReaderLanguageOne != null)
			{
				XmlPullParser parserLanguageOne = Xml.newPullParser();
				parserLanguageOne.setInput(streamReaderLanguageOne);
				
				// The default language's ayas are matched against the cleanedtext attribute and
				// other languages' ayas against text. Either way the value goes into the aya's
				// language-one text, which is what the search filter reads. ParsePart copies this
				// value only for ayas that also have a text attribute.
				if (targetlanguage.getIndex() == SharedData.defaultLanguageIndex)
					ParsePart(parserLanguageOne, startIndex, endIndex, objects, 1, "cleanedtext", 
							"name", SharedData.defaultLanguageIndex, context);
				else
					ParsePart(parserLanguageOne, startIndex, endIndex, objects, 1, "text", 
							"name", targetlanguage.getIndex(), context);
				
				// Closing the reader also closes the file stream beneath it.
				streamReaderLanguageOne.close();
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return objects;
	}
	
	
	/**
	 * Parses the stream as a DOM document and, for every sura whose ayaindexinquran is at most
	 * startIndex, builds an IQChapter from its attributes. Parse errors are printed and swallowed.
	 */
	public static void GetAyas(InputStream iStream, int startIndex, int endIndex, ArrayList<Object> objects, 
			String ayaAttributeName, String suraAttributeName)
	{
		
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(iStream);
			doc.normalize(); 
			
			NodeList nodList = doc.getElementsByTagName("sura");   
			
			for(int i = 0; i < nodList.getLength(); i++) 
			{
			    Element element = (Element) nodList.item(i);

			    if (element.hasAttribute("ayaindexinquran"))
	        	{
			    	int count = Integer.parseInt(element.getAttribute("ayaindexinquran")); 
			    	
	        		if (count <= startIndex)
	        		{
	        			IQChapter chapter = new IQChapter();
	        			
	        			chapter.setAyaCount(count);
	        			
	        			if (element.hasAttribute("index"))
	        				chapter.setIndex(Integer.parseInt(element.getAttribute("index")));
	        			   
			        	if (element.hasAttribute("order"))
			        		chapter.setRevelationOrder(Integer.parseInt(element.getAttribute("order")));
			        	
			        	if (element.hasAttribute("type"))
			        		chapter.setType(element.getAttribute("type"));
			        	
			        	if (element.hasAttribute("ayas"))
			        		chapter.setAyaCount(Integer.parseInt(element.getAttribute("ayas")));
	        		}
			    }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Scans forward from the parser's current event to the sura whose index equals indexInQuran.
	 * It copies that sura's attributes into inThisChapter, reads its ayas, and then stops, so the
	 * caller's chapter is filled in place. Every sura start tag it passes must carry an integer
	 * index, or parseInt throws to the caller.
	 */
	private static IQChapter ParseChapter(XmlPullParser gotParser, int indexInQuran,
			String attributeName, IQChapter inThisChapter, int languageIndex) throws Exception
	{
		
		IQChapter chapter = null;
		boolean isChapterAdded = false;

		int eventType = gotParser.getEventType();
		WHILELOOP : while (eventType != XmlPullParser.END_DOCUMENT) 
		{
	        if (eventType == XmlPullParser.START_TAG)
	        {
	            if (gotParser.getName().equals("sura"))
	            {	
	                isChapterAdded = (chapter != null);
	                	
	                int gotIndex = Integer.parseInt(gotParser.getAttributeValue(null, "index"));
	                	
	                // Optional attributes are copied only when present. languageIndex 1 or 2
	                // chooses which name field receives attributeName's value, while the Arabic
	                // name always comes from the name attribute.
	                if (gotIndex == indexInQuran)
	                {
                		inThisChapter.setIndex(gotIndex);
	                	
	                	inThisChapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
	                	
	                	if (gotParser.getAttributeValue(null, "order") != null)
	                		inThisChapter.setRevelationOrder(Integer.parseInt(gotParser.getAttributeValue(null, "order")));
	                	
	                	if (gotParser.getAttributeValue(null, "type") != null)
	                		inThisChapter.setType(gotParser.getAttributeValue(null, "type"));
	                	
	                	if (gotParser.getAttributeValue(null, "ayas") != null)
	                		inThisChapter.setAyaCount(Integer.parseInt(gotParser.getAttributeValue(null, "ayas")));
	                	
	                	if (gotParser.getAttributeValue(null, "rukus") != null)
	                		inThisChapter.setTotalRukuCount(Integer.parseInt(gotParser.getAttributeValue(null, "rukus")));
	                	
	                	if (gotParser.getAttributeValue(null, "start") != null)
	                		inThisChapter.setStart(Integer.parseInt(gotParser.getAttributeValue(null, "start")));
	                	
	                	if (languageIndex == 1)
	                		inThisChapter.setNameLanguageOne(gotParser.getAttributeValue(null, attributeName));
	                	
	                	if (languageIndex == 2)
	                		inThisChapter.setNameLanguageTwo(gotParser.getAttributeValue(null, attributeName));
				
	                	inThisChapter.setArabicName(gotParser.getAttributeValue(null, "name"));

						// When an earlier pass has already filled the chapter's aya map, ParseAyas
						// merges into it so each aya gains this language's text. Otherwise a new
						// TreeMap is created, ordered by aya index in the Quran. For example,
						// after language 1 has stored aya 8, the language 2 pass finds key 8 and
						// sets only its second text.
						if (inThisChapter.getAyas() != null)
						{
							inThisChapter.setAyas(ParseAyas(gotParser, inThisChapter.getAyas(), languageIndex));
                        }
						else
						{
							TreeMap<Integer, IQAya> ayas = new TreeMap<Integer, IQAya>();
							ParseAyas(gotParser, ayas, languageIndex);
							
							inThisChapter.setAyas(ayas);
						}
	                	
						// The parser is left just past the sura's end tag, where ParseAyas
						// stopped.
						break WHILELOOP;
	                }
	                	
	            }
	            	
	            if (gotParser.getName().equals("tasmiah"))
	            {
                		if (isChapterAdded && gotParser.getText() != null)
                		{
                			if (languageIndex == 1)
                				chapter.setTasmihaLanguageOne(gotParser.getText());
                			
                			if (languageIndex == 2)
                				chapter.setTasmihaLanguageTwo(gotParser.getText());
                		}
	            }
	        }
	        gotParser.next();
	        eventType = gotParser.getEventType();
		}

		return chapter;
	}
	
	
	
	/**
	 * Walks every event of one language file and appends to items, in document order, the chapters
	 * and ayas whose ayaindexinquran lies in startIndex through lastIndex inclusive, or fills in
	 * text on entries an earlier language already added. Entries are found with items.indexOf and
	 * probe objects holding only an index, so matching depends on how IQAya and IQChapter define
	 * equals. Aya tags must carry an integer ayaindexinquran, and sura tags must carry index,
	 * order and ayas, or parseInt throws to the caller.
	 */
	private static ArrayList<Object> ParsePart(XmlPullParser gotParser, int startIndex, int lastIndex, ArrayList<Object> items,
			int languageType, String ayaAttributeName, String suraAttributeName, int langIndex, Context context) throws Exception
	{
		int eventType = gotParser.getEventType();
		
		IQChapter chapter = null;
		// These probes are reused for every lookup; only their index field is set each time.
		IQChapter criteriaChapter = new IQChapter();
		IQAya criteriaAya = new IQAya();
		
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
	        if (eventType == XmlPullParser.START_TAG)
	        {
	        	// The range is inclusive at both ends, unlike ParseTracks. For example, start 5
	        	// and last 7 take ayas 5, 6 and 7.
	        	if (gotParser.getName().equals("aya") && Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")) >= startIndex 
	        			&& Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")) <=  lastIndex)
	            {
	                criteriaAya.setAyaIndexInQuran(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")));
	                
	            	if (items.indexOf(criteriaAya) == -1)
	        	    {
	        			IQAya aya = new IQAya();

			        	if (gotParser.getAttributeValue(null, "ayaindexinquran") != null)
			        		aya.setAyaIndexInQuran(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")));
			        	
			        	if (gotParser.getAttributeValue(null, "index") != null)
			        		aya.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
			        	
			        	if (gotParser.getAttributeValue(null, "isruku") != null)
			        		aya.setIsruku(Integer.parseInt(gotParser.getAttributeValue(null, "isruku")));
			        	
			        	if (gotParser.getAttributeValue(null, "issajda") != null)
			        		aya.setIssajda(Integer.parseInt(gotParser.getAttributeValue(null, "issajda")));
			        	
			        	// The text value is read from ayaAttributeName, such as cleanedtext or the
			        	// arabic_attribute preference, but only for ayas that also have a text
			        	// attribute. languageType 1, 2 or 3 chooses which text field receives it.
			        	if (gotParser.getAttributeValue(null, "text") != null)
			        	{
			        		if (languageType == 1)
		        				aya.setTextLanguageOne(gotParser.getAttributeValue(null, ayaAttributeName));
			        			
			        		if (languageType == 2)
			        			aya.setTextLanguageTwo(gotParser.getAttributeValue(null, ayaAttributeName));
		        				
		        			if (languageType == 3)
			        			aya.setTextLanguageThree(gotParser.getAttributeValue(null, ayaAttributeName));
			        	}
			        	
			        	// chapter is the sura most recently created in this pass, so each new aya
			        	// records that sura's index.
			        	if (chapter != null)
			        		aya.setChapterIndex(chapter.getIndex());
			        	
			        	
			        	// Outside search mode, a chapter entry is added right before its first
			        	// aya, giving the order chapter, aya 1, aya 2 and so on. If the range
			        	// starts inside a sura, for example at its tenth aya, that sura gets no
			        	// chapter entry in the list.
			        	if (chapter != null && aya.getIndex() == 1 && SharedData.searchText == null) 
		        		{
		            		items.add(chapter);
		            	}
		            	
		            	// In search mode an aya is kept only when its language-one text contains
		            	// SharedData.searchText, and chapter entries are never added.
		            	if (SharedData.searchText == null) 
		            	{
		            		items.add(aya);
		            	}
		            	else if (aya.getTextLanguageOne().contains(SharedData.searchText))
		            	{
		            		items.add(aya);
		            	}
	        	    }
	        	    else
	        	    {
	        	    	// The instanceof check keeps a probe that matches a chapter entry from
	        	    	// being treated as an aya. A matched aya only receives this language's
	        	    	// text.
	        	    	int gotIndex = items.indexOf(criteriaAya);
	        	    	
	        	    	if (items.get(gotIndex) instanceof IQAya)
	        	    	{
	        	    		if (languageType == 1)
	                			((IQAya)items.get(gotIndex)).setTextLanguageOne(gotParser.getAttributeValue(null, ayaAttributeName));
	                	
	                	
	                		if (languageType == 2)
	                			((IQAya)items.get(gotIndex)).setTextLanguageTwo(gotParser.getAttributeValue(null, ayaAttributeName));
	                			
	                		if (languageType == 3)
	                			((IQAya)items.get(gotIndex)).setTextLanguageThree(gotParser.getAttributeValue(null, ayaAttributeName));
	        	    	}
	        	    }
	            }
	            	
	            if (gotParser.getName().equals("sura"))
	            {	
		                	
		            // A sura not yet in items becomes a new chapter, held in chapter until its
		            // first aya adds it to the list. A sura already added by an earlier language
		            // is updated in place with this language's name. Only languageType 1 and 2 set
		            // a name.
		            criteriaChapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
		                
		            if (items.indexOf(criteriaChapter) == -1)
		        	{
		        		chapter = new IQChapter();
		                
		                chapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
		                
		                chapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
		                chapter.setRevelationOrder(Integer.parseInt(gotParser.getAttributeValue(null, "order")));
		                chapter.setType(gotParser.getAttributeValue(null, "type"));
		                chapter.setAyaCount(Integer.parseInt(gotParser.getAttributeValue(null, "ayas")));
		                
		                if (languageType == 1)
		                	chapter.setNameLanguageOne(gotParser.getAttributeValue(null, suraAttributeName));
		                
		                if (languageType == 2)
		                	chapter.setNameLanguageTwo(gotParser.getAttributeValue(null, suraAttributeName));
					
		                chapter.setArabicName(gotParser.getAttributeValue(null, "name"));
		                
		        	}
		            else
		            {
		            	int index = items.indexOf(criteriaChapter);
		            	
		            	if (items.get(index) instanceof IQChapter)
		            	{
			            	IQChapter alreadyExistedChapter = (IQChapter) (items.get(index));
			            	alreadyExistedChapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
			                
			            	alreadyExistedChapter.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
			            	alreadyExistedChapter.setRevelationOrder(Integer.parseInt(gotParser.getAttributeValue(null, "order")));
			            	alreadyExistedChapter.setType(gotParser.getAttributeValue(null, "type"));
			            	alreadyExistedChapter.setAyaCount(Integer.parseInt(gotParser.getAttributeValue(null, "ayas")));
			                
			                if (languageType == 1)
			                	alreadyExistedChapter.setNameLanguageOne(gotParser.getAttributeValue(null, suraAttributeName));
			                
			                if (languageType == 2)
			                	alreadyExistedChapter.setNameLanguageTwo(gotParser.getAttributeValue(null, suraAttributeName));
			                
			                alreadyExistedChapter.setArabicName(gotParser.getAttributeValue(null, "name"));
		            	}
		            }
		               
		        }
	            	
	            // Stores the Tasmiah element's text attribute on the chapter most recently created
	            // in this pass, for language one or two; it does nothing before any such chapter
	            // exists.
	            if (gotParser.getName().equals("Tasmiah"))
	            {            	
	            	if (chapter != null)
	            	{
	                	if (languageType == 1)
	                		chapter.setTasmihaLanguageOne(gotParser.getAttributeValue(null, "text"));
	                		
	                	if (languageType == 2)
	                		chapter.setTasmihaLanguageTwo(gotParser.getAttributeValue(null, "text"));
	                }
	            }
	            
	            if (gotParser.getName().equals("quran"))
	            {            	
	            	// The root quran element's fileversion is saved for each language, so
	            	// langIndex 2 writes the key "v_lang_2". A missing attribute makes parseFloat
	            	// throw to the caller.
	            	float fileVersion = Float.parseFloat(gotParser.getAttributeValue(null, "fileversion"));
	            	SharedData.getAppPreferences(context).putFloat("v_lang_" + langIndex, fileVersion);
            	}
	        }
	        // next() is called for its side effect and the event is then read back, so each loop
	        // pass handles exactly one event.
	        gotParser.next();
	        eventType = gotParser.getEventType();
		}
		
		return items;
	}
	
	
	/**
	 * Reads aya elements from the parser's current position up to and including the end tag of the
	 * enclosing sura, merging them into theseAyas keyed by ayaindexinquran. A new key gets a full
	 * IQAya; an existing key only receives this language's text in field one or two. Errors are
	 * printed, and the ayas read so far are returned.
	 */
	private static TreeMap<Integer, IQAya> ParseAyas(XmlPullParser gotParser, TreeMap<Integer, IQAya> theseAyas, int languageIndex)
	{
		try
		{
			int eventType = gotParser.getEventType();
			String tagName = "";
			
			// Reads ayas until the end tag of the current sura
			while (eventType != XmlPullParser.END_DOCUMENT && !tagName.equals("sura")) 
			{
		        if (eventType == XmlPullParser.START_TAG)
		        {
		        	if (gotParser.getName().equals("aya"))
			        {
		               	// A missing or non-integer ayaindexinquran throws and stops the merge for
		               	// this sura, keeping the ayas already stored.
		               	if (!theseAyas.containsKey(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran"))))
			       	    {
			       			IQAya aya = new IQAya();
			
				        	if (gotParser.getAttributeValue(null, "ayaindexinquran") != null)
				        		aya.setAyaIndexInQuran(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")));
				        	
				        	if (gotParser.getAttributeValue(null, "index") != null)
				        		aya.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
				        	
				        	if (gotParser.getAttributeValue(null, "isruku") != null)
				        		aya.setIsruku(Integer.parseInt(gotParser.getAttributeValue(null, "isruku")));
				        	
				        	if (gotParser.getAttributeValue(null, "issajda") != null)
				        		aya.setIssajda(Integer.parseInt(gotParser.getAttributeValue(null, "issajda")));
				        	
				        	if (gotParser.getAttributeValue(null, "text") != null)
				        	{
				        		if (languageIndex == 1)
				        			aya.setTextLanguageOne(gotParser.getAttributeValue(null, "text"));
				        		
				        		if (languageIndex == 2)
				        			aya.setTextLanguageTwo(gotParser.getAttributeValue(null, "text"));
				        	}
				        	
				            theseAyas.put(aya.getAyaIndexInQuran(), aya);
			       	    }
			       	    else
			       	    {
			       	    	IQAya alreadyExistedAya = theseAyas.get(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")));
			       	    
				        	if (languageIndex == 1)
				        		alreadyExistedAya.setTextLanguageOne(gotParser.getAttributeValue(null, "text"));
				        		
				        	if (languageIndex == 2)
				        		alreadyExistedAya.setTextLanguageTwo(gotParser.getAttributeValue(null, "text"));
			       	    }
			        }
		        }
		        
		        // tagName is set only at the sura end tag. The loop then advances once more and
		        // exits, leaving the parser one event past that end tag.
		        if (eventType == XmlPullParser.END_TAG && gotParser.getName().equals("sura"))
		        {
		        	tagName = gotParser.getName();
		        }
		        
		        gotParser.next();
		        eventType = gotParser.getEventType();
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return theseAyas;
	}
	
	
	/**
	 * Collects aya elements into a list in document order, copying the text attribute into the
	 * language-one text. Errors are printed, and the list built so far is returned.
	 */
	private static ArrayList<IQAya> ParseAyas(XmlPullParser gotParser, int startAyaIndex, int lastAyaIndex)
	{
		ArrayList<IQAya> ayas = new ArrayList<IQAya>();
		
		try
		{
			int eventType = gotParser.getEventType();
			int currentAyaIndex = 0;
			String tagName = "";
			
			// The scan ends at the end of the document, or as soon as the last aya added has index
			// lastAyaIndex.
			while (eventType != XmlPullParser.END_DOCUMENT && currentAyaIndex != lastAyaIndex) 
			{
		        if (eventType == XmlPullParser.START_TAG)
		        {
		        	if (gotParser.getName().equals("aya") && currentAyaIndex >= Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")))
			        {
			            
			        	
		       			IQAya aya = new IQAya();
		
			        	if (gotParser.getAttributeValue(null, "ayaindexinquran") != null)
			        		aya.setAyaIndexInQuran(Integer.parseInt(gotParser.getAttributeValue(null, "ayaindexinquran")));
			        	
			        	if (gotParser.getAttributeValue(null, "index") != null)
			        		aya.setIndex(Integer.parseInt(gotParser.getAttributeValue(null, "index")));
			        	
			        	if (gotParser.getAttributeValue(null, "isruku") != null)
			        		aya.setIsruku(Integer.parseInt(gotParser.getAttributeValue(null, "isruku")));
			        	
			        	if (gotParser.getAttributeValue(null, "issajda") != null)
			        		aya.setIssajda(Integer.parseInt(gotParser.getAttributeValue(null, "issajda")));
			        	
			        	if (gotParser.getAttributeValue(null, "text") != null)
			        		aya.setTextLanguageOne(gotParser.getAttributeValue(null, "text"));

			        	currentAyaIndex = aya.getAyaIndexInQuran();
			            
			            ayas.add(aya);
			        }
		        }
		        
		        if (eventType == XmlPullParser.END_TAG && gotParser.getName().equals("sura"))
		        {
		        	tagName = gotParser.getName();
		        }
		        
		        gotParser.next();
		        eventType = gotParser.getEventType();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ayas;
	}
}
