/*
 * Loads the app's bundled XML resources into data objects. Chapter, part, recitor and language
 * listings are read whole with a DOM parser into maps keyed by each element's index. Chapter text,
 * part text and audio tracks are streamed with a pull parser. ReadChapter looks up its two
 * languages in SharedData.languages and ReadPart takes them as arguments; both turn each
 * language's file name into a raw resource id and parse the first-language file before the second,
 * so the second pass adds its text to objects the first pass made. Exceptions thrown inside a
 * loader's try block are printed and swallowed, so callers get whatever was built so far, null, or
 * an empty result.
 */
package com.iq.irfanulquran.utils;

import android.content.Context;
import android.util.Xml;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAudioTrack;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.data.IQRecitor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static methods and no fields; each loader opens and parses its resource anew on every
 * call, and nothing is cached here.
 */
public class XMLParser_OLD
{
   /**
    * Reads every sura element of the suras resource into a map keyed by its index attribute. The
    * two attribute names choose which attributes supply the first- and second-language names, and
    * a null or empty name skips that language. If opening or parsing fails before the map exists,
    * the result is null. If a later element fails, for example because parseInt meets a
    * non-numeric or empty value, the map holds only the suras read before it.
    */
   public static Map<Integer, IQChapter> GetChapters( Context currentContext, String attrNameLanguageOne, String attrNameLanguageTwo )
   {
	   
	   Map<Integer, IQChapter>  chapters = null;
	   
      try
      {
    	 
      		
    	  InputStream  iStream = currentContext.getResources().openRawResource(R.raw.suras) ;
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document doc = db.parse( iStream );
          // The stream can be closed right after parse because the whole document is now held in
          // memory.
          iStream.close();
          doc.normalize();
          // Matches sura elements at any depth below the root, in document order.
          NodeList nodList = doc.getElementsByTagName( "sura" );
          chapters = new HashMap<Integer, IQChapter>();

          for ( int i = 0; i < nodList.getLength(); i += 1 )
          {
             IQChapter chapter = new IQChapter();
             Element element = (Element) nodList.item( i );

             if ( element.getAttribute( "index" ) != null )
             {
                chapter.setIndex( Integer.parseInt( element.getAttribute( "index" ) ) );
             }
             if ( element.getAttribute( "ayaindexinquran" ) != null )
             {
                chapter.setAyaIndexInQuran( Integer.parseInt( element.getAttribute( "ayaindexinquran" ) ) );
             }

             if ( element.getAttribute( "ayas" ) != null )
             {
                chapter.setAyaCount( Integer.parseInt( element.getAttribute( "ayas" ) ) );
             }
             if ( element.getAttribute( "tname" ) != null )
             {
                chapter.setRomanName( element.getAttribute( "tname" ) );
             }
             if ( element.getAttribute( "name" ) != null )
             {
                chapter.setArabicName( element.getAttribute( "name" ) );
             }
             // The caller-chosen attribute is read with no presence check; DOM getAttribute
             // returns an empty string for an absent attribute, and that string then becomes the
             // name.
             if ( attrNameLanguageOne != null && attrNameLanguageOne.equals( "" ) == false )
             {
                chapter.setNameLanguageOne( element.getAttribute( attrNameLanguageOne ) );
             }
             if ( attrNameLanguageTwo != null && attrNameLanguageTwo.equals( "" ) == false )
             {
                chapter.setNameLanguageTwo( element.getAttribute( attrNameLanguageTwo ) );
             }
              // The key is read back from the chapter after its fields are set; a later sura with
              // the same index replaces the earlier entry.
              chapters.put( chapter.getIndex(), chapter );
          }
       
      }
      catch ( Exception ex )
      {
          // The failure is only printed; the method still returns chapters, which is null or
          // partly filled.
          ex.printStackTrace();

      }
      return chapters ;
   }//end method


   /**
    * Builds a map of recitors keyed by index from every recitor element of the recitors resource.
    * Each attribute is read only when hasAttribute reports it, so an absent attribute leaves the
    * value the new IQRecitor starts with, and a recitor with no index is keyed by that starting
    * index. Returns null if opening or parsing fails, or the recitors read so far if a later
    * element fails.
    */
   public static Map<Integer, IQRecitor> GetRecitors( Context currentContext )
   {
      Map<Integer, IQRecitor> recitors = null;     
      try
      {
    	  
    	  InputStream  iStream = currentContext.getResources().openRawResource(R.raw.recitors) ;
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document doc = db.parse( iStream );
          iStream.close();
          doc.normalize();
          NodeList nodList = doc.getElementsByTagName( "recitor" );

          recitors = new HashMap<Integer, IQRecitor>();

          for ( int i = 0; i < nodList.getLength(); i += 1 )
          {
              IQRecitor recitor = new IQRecitor();

              Element element = (Element) nodList.item( i );

              if ( element.hasAttribute( "index" ) )
              {
                  recitor.setIndex( Integer.parseInt( element.getAttribute( "index" ) ) );
              }
              if ( element.hasAttribute( "name" ) )
              {
                  recitor.setName( element.getAttribute( "name" ) );
              }
              if ( element.hasAttribute( "kbps32" ) )
              {
                  // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                  // value, such as "1" or "yes", gives false.
                  recitor.setKbps32( Boolean.parseBoolean( element.getAttribute( "kbps32" ) ) );
              }
              if ( element.hasAttribute( "kbps40" ) )
               {
                  recitor.setKbps40( Boolean.parseBoolean( element.getAttribute( "kbps40" ) ) );
               }
              if ( element.hasAttribute( "kbps128" ) )
              {
                  recitor.setKbps128( Boolean.parseBoolean( element.getAttribute( "kbps128" ) ) );
              }
              if ( element.hasAttribute( "kbps192" ) )
              {
                  recitor.setKbps192( Boolean.parseBoolean( element.getAttribute( "kbps192" ) ) );
              }
              if ( element.hasAttribute( "language" ) )
              {
                  recitor.setLanguage( element.getAttribute( "language" ) );
              }           
            
              // Duplicate indices keep the last recitor read.
              recitors.put( recitor.getIndex(), recitor );
          }
      }
      catch ( Exception ex )
      {
          ex.printStackTrace();

      }
      return recitors;
   }


   /**
    * Reads every part element of the parts resource into a map keyed by index, with the names, the
    * starting aya index and four quarter values parsed as integers. The language attribute names
    * behave as in GetChapters: a null or empty name skips that language. A failure before the map
    * exists returns null; a non-numeric value in a later element ends the loop and leaves the
    * parts read before it.
    */
   public static Map<Integer, IQPart> GetPartsListing( Context currentContext, String attrNameLanguageOne, String attrNameLanguageTwo )
   {
	   
	   Map<Integer, IQPart> parts = null;
      try
      {
    	  
    	  InputStream  iStream = currentContext.getResources().openRawResource(R.raw.parts) ;
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document doc = db.parse( iStream );
          iStream.close();
          doc.normalize();
          NodeList nodList = doc.getElementsByTagName( "part" );      
          parts = new HashMap<Integer, IQPart>();

          for ( int i = 0; i < nodList.getLength(); i += 1 )
          {
             IQPart part = new IQPart();
             Element element = (Element) nodList.item( i );

             if ( element.getAttribute( "index" ) != null )
             {
                part.setIndex( Integer.parseInt( element.getAttribute( "index" ) ) );
             }
             if ( element.getAttribute( "ayaindexinquran" ) != null )
             {
                part.setAyaIndexInQuran( Integer.parseInt( element.getAttribute( "ayaindexinquran" ) ) );
             }
             if ( element.getAttribute( "tname" ) != null )
             {
                part.setRomanName( element.getAttribute( "tname" ) );
             }
             if ( element.getAttribute( "name" ) != null )
             {
                part.setArabicName( element.getAttribute( "name" ) );
             }
             if ( attrNameLanguageOne != null && attrNameLanguageOne.equals( "" ) == false )
             {
                part.setNameLanguageOne( element.getAttribute( attrNameLanguageOne ) );
             }
             // All four quarter attributes go through parseInt, so every part element needs a
             // numeric value for each of them.
             if ( element.getAttribute( "firstquarter" ) != null )
             {
                part.setFirstQuarter( Integer.parseInt( element.getAttribute( "firstquarter" ) ) );
             }
             if ( element.getAttribute( "secondquarter" ) != null )
             {
                part.setSecondQuarter( Integer.parseInt( element.getAttribute( "secondquarter" ) ) );
             }
             if ( element.getAttribute( "thirdquarter" ) != null )
             {
                part.setThirdQuarter( Integer.parseInt( element.getAttribute( "thirdquarter" ) ) );
             }
             if ( element.getAttribute( "fourthquarter" ) != null )
             {
                part.setFourthQuarter( Integer.parseInt( element.getAttribute( "fourthquarter" ) ) );
             }

             if ( attrNameLanguageTwo != null && attrNameLanguageTwo.equals( "" ) == false )
             {
               part.setNameLanguageTwo( element.getAttribute( attrNameLanguageTwo ) );
             }
          // put comes only after every field has parsed, so an element that throws midway is never
          // stored half-filled; a duplicate index replaces the earlier part.
          parts.put( part.getIndex(), part );
          }//end for loop
       
      }//end try
      catch ( Exception ex )
      {
          ex.printStackTrace();
      }
      return parts;

   }
   
   /**
    * Reads the language configuration resource. The root attributes set the default, first and
    * second language indices in SharedData, and each language element becomes an IQLanguage keyed
    * by its index. The SharedData indices are written before the list is built, so they may
    * already have changed when a later element fails and only the languages read so far are
    * returned. Returns null when the failure comes before the map is created.
    */
   public static  HashMap<Integer, IQLanguage> GetLanguages( Context currentContext )
   {
	   HashMap<Integer, IQLanguage> languages = null;
      try
      {
    	  
    	  InputStream  iStream = currentContext.getResources().openRawResource(R.raw.language_configuration) ;
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document doc = db.parse( iStream );
          iStream.close();
          doc.normalize();
         
          Element rootElement = doc.getDocumentElement();
          // Each root index is written only when its attribute is present, so an absent one keeps
          // SharedData's earlier value.
          if ( rootElement.hasAttribute( "DefaultLanguageIndex" ) )
          {
        	  SharedData.defaultLanguageIndex = Integer.parseInt( rootElement.getAttribute( "DefaultLanguageIndex" ) );
          }
          if ( rootElement.hasAttribute( "LanguageOneIndex" ) )
          {
        	  SharedData.primaryLanguageIndex = Integer.parseInt( rootElement.getAttribute( "LanguageOneIndex" ) );
          }
          if ( rootElement.hasAttribute( "LanguageTwoIndex" ) )
          {
        	  SharedData.secondaryLanguageIndex = Integer.parseInt( rootElement.getAttribute( "LanguageTwoIndex" ) );
          }

          // Matches language elements anywhere below the root, in document order.
          NodeList nodList = doc.getElementsByTagName( "language" );
         
          languages = new HashMap<Integer, IQLanguage>();

          for ( int i = 0; i < nodList.getLength(); i += 1 )
          {
             IQLanguage language = new IQLanguage();
             Element element = (Element) nodList.item( i );

             if ( element.getAttribute( "index" ) != null )
             {
                language.setIndex( Integer.parseInt( element.getAttribute( "index" ) ) );
             }
             if ( element.getAttribute( "LanguageName" ) != null )
             {
               language.setName( element.getAttribute( "LanguageName" ) );
             }
             if ( element.getAttribute( "DeafultFontFamilyIndex" ) != null )
             {
             	// The value is stored as a string and is not parsed here.
             	language.setDeafultFontFamilyIndex( element.getAttribute( "DeafultFontFamilyIndex" ) );
             }
             if ( element.getAttribute( "DownloadURL" ) != null )
             {
            	 language.setDownloadURL( element.getAttribute( "DownloadURL" ) );
             }
             if ( element.getAttribute( "FlagIcon" ) != null )
             {
            	 language.setFlagIcon( element.getAttribute( "FlagIcon" ) );
             }
             if ( element.getAttribute( "SampleText" ) != null )
             {
            	 language.setSampleText( element.getAttribute( "SampleText" ) );
             }
             if ( element.getAttribute( "SearchIcon" ) != null )
             {
            	 language.setSearchIcon( element.getAttribute( "SearchIcon" ) );
             }
             if ( element.getAttribute( "SearchStartupText" ) != null )
             {
            	 language.setSearchStartupText( element.getAttribute( "SearchStartupText" ) );
             }
             if ( element.getAttribute( "SentenceEndingCharacter" ) != null )
             {
            	 language.setSentenceEndingCharacter( element.getAttribute( "SentenceEndingCharacter" ) );
             }
             if ( element.getAttribute( "Tasmiah" ) != null )
             {
            	 language.setTasmiah( element.getAttribute( "Tasmiah" ) );
             }
             if ( element.getAttribute( "LanguageTextAlignment" ) != null )
             {
            	 language.setTextAlignment( element.getAttribute( "LanguageTextAlignment" ) );
             }
             if ( element.getAttribute( "Translator" ) != null )
             {
            	 language.setTranslator( element.getAttribute( "Translator" ) );
             }
             if ( element.getAttribute( "XMLAttribueNameForChapters" ) != null )
             {
            	 language.setXmlAttribueNameForChapters( element.getAttribute( "XMLAttribueNameForChapters" ) );
             }
             if ( element.getAttribute( "XMLAttribueNameForVerses" ) != null )
             {
            	 language.setXmlAttribueNameForVerses( element.getAttribute( "XMLAttribueNameForVerses" ) );
             }
             // ReadChapter turns this file name into a raw resource name by removing ".xml".
             if ( element.getAttribute( "XmlFileName" ) != null )
             {
            	 language.setXmlFileName( element.getAttribute( "XmlFileName" ) );
             }
            
              // Duplicate indices keep the last language read.
              languages.put( language.getIndex(), language );
          }
       
     
      }//end try
      catch ( Exception ex )
      {
          ex.printStackTrace();
      }
   
      return languages;
   }


   /**
    * Builds one chapter, with its ayas, from the text files of two languages looked up in
    * SharedData.languages by the given indices. A language whose entry is missing, or whose file
    * name maps to no raw resource, is skipped, and if both entries are missing the chapter comes
    * back empty. The first language's file is parsed before the second, and both passes write into
    * the same chapter, so the second pass adds its names and aya texts to what the first created.
    */
   public static IQChapter ReadChapter( Context currentContext, int indexInQuran, int primaryLanguageIndex, int secondaryLanguageIndex ) 
   {
        IQChapter chapter = new IQChapter();
      
        IQLanguage languageOne = SharedData.languages.get( primaryLanguageIndex );
        IQLanguage languageTwo = SharedData.languages.get( secondaryLanguageIndex );
         InputStream languageOneIS = null;
         InputStream languageTwoIS = null;
         if ( languageOne != null || languageTwo != null )
         {
        	 if( languageOne != null )
         {
	         // getIdentifier takes a fully qualified package:raw/entry name, so "foo.xml" becomes
	         // "com.iq.irfanulquran:raw/foo"; it returns 0 when no such raw resource exists.
	         int rawid = currentContext.getResources().getIdentifier( "com.iq.irfanulquran:raw/" + languageOne.getXmlFileName().replace( ".xml", "" )  , null, null);
	         if( rawid != 0 )
	         {
	              languageOneIS =  currentContext.getResources().openRawResource( rawid );
	         }
         }
	         if( languageTwo != null )
	         {
	        	int rawid = currentContext.getResources().getIdentifier( "com.iq.irfanulquran:raw/" + languageTwo.getXmlFileName().replace( ".xml", "" )  , null, null);
		         if( rawid != 0 )
		         {
		              languageTwoIS =  currentContext.getResources().openRawResource( rawid );
		         }
	         }
         
            try
            {
                // If parsing language one throws, control jumps to the catch before language two
                // is parsed, so the chapter keeps only what the first pass filled.
                if( languageOneIS != null )
                {
	                InputStreamReader isr = new InputStreamReader( languageOneIS );
	                XmlPullParser parserLanguageOne = Xml.newPullParser();
	                parserLanguageOne.setInput( isr );
	                // ParseChapter scans from the document start to the sura whose index equals
	                // indexInQuran; passing 1 routes the name read from the "name" attribute and
	                // the aya texts to the language-one fields.
	                ParseChapter( parserLanguageOne, indexInQuran, "name", chapter, 1 );
	                languageOneIS.close();
                }

                if( languageTwoIS != null )
                {
	                InputStreamReader isr = new InputStreamReader( languageTwoIS );
	                XmlPullParser parserLanguageTwo = Xml.newPullParser();
	                parserLanguageTwo.setInput( isr );
	                // When the first language was read, the chapter already holds its ayas, so
	                // ParseAyas merges this file's texts into that same map instead of making a
	                // new one.
	                ParseChapter( parserLanguageTwo, indexInQuran, "name", chapter, 2 );
	                languageTwoIS.close();
                }
            }//end try
            catch ( Exception ex )
            {
                ex.printStackTrace();
            }
         }
         return chapter;

    }//end method


    
   /**
    * Streams the tracks resource and returns the tracks whose index lies in [startTrackIndex,
    * lastTrackIndex), keyed by track index. Example: with 3 and 6, tracks 3, 4 and 5 are kept, and
    * reading stops at the first track whose index is 6 or more. Because reading stops there,
    * tracks later in the file are never read even if their index is in range. Errors are printed
    * and the tracks gathered so far are returned.
    */
   public static Map<Integer, IQAudioTrack> ParseTracks( Context context, int startTrackIndex, int lastTrackIndex )
   {
      Map<Integer, IQAudioTrack> audioTracks = new HashMap<Integer, IQAudioTrack>();

      InputStream tracksFileStream = context.getResources().openRawResource( R.raw.tracks );
      try
      {
          if ( tracksFileStream != null )
          {           
             XmlPullParser parser = Xml.newPullParser();
             parser.setInput( new InputStreamReader( tracksFileStream ) );
             int type = parser.getEventType(); 
             do
             {
                // ReadTrack consumes the whole element and leaves the parser on its end tag, so
                // the next() at the end of this pass moves past it.
                if ( type == XmlPullParser.START_TAG && parser.getName().equals( "dictAudioTrack_Radio" ) )
                {
                   IQAudioTrack gotTrack = ReadTrack( parser );
                   
                   if( gotTrack.getTrackIndex() >= lastTrackIndex )
                   {
                      break;
                   }
                   if ( gotTrack.getTrackIndex() >= startTrackIndex  )
                   {
                      audioTracks.put( gotTrack.getTrackIndex(), gotTrack );
                   }
                }
                type = parser.next();
             }while ( type != XmlPullParser.END_DOCUMENT );
             // Reached both at document end and after the break above.
             tracksFileStream.close();
          }
       
      }
      catch ( Exception ex )
      {
         ex.printStackTrace();
      }
      return audioTracks;
   }//end method


   /**
    * Reads one dictAudioTrack_Radio element, starting with the parser on its start tag, and loops
    * until the parser reports that element's end tag. AudioTrackUri, Title, Artist, Album and
    * TrackIndex children set the matching fields, and other children are passed over. Throws on
    * parse errors, on a non-numeric TrackIndex, or when getContent's require check fails.
    */
   public static IQAudioTrack ReadTrack( XmlPullParser gotParser ) throws Exception
    {
    	IQAudioTrack track = new IQAudioTrack();
       int controlEventType = gotParser.getEventType();
              
          do
            {
               // controlEventType is refreshed only at the end of the pass, while getContent and
               // the extra next() move the parser on. A later check in the same pass can therefore
               // match whatever start tag the parser now sits on, for example Title right after
               // AudioTrackUri when only whitespace separates them. getName() is null on text
               // events, hence the null checks.
               if ( controlEventType == XmlPullParser.START_TAG
                    && gotParser.getName() != null
                    && gotParser.getName().equals( "AudioTrackUri" ) )
                {
                  String content = getContent( gotParser, "AudioTrackUri" );
          	       track.setTrackUri( content );                  
                   gotParser.next();
                }
               if ( controlEventType == XmlPullParser.START_TAG 
            		   && gotParser.getName() != null 
            		   && gotParser.getName().equals( "Title" ) )
               {                 
            	   String content = getContent( gotParser, "Title" );
            	       track.setTitle( content );                  
                   gotParser.next();
               }
                
               if ( controlEventType == XmlPullParser.START_TAG 
            		   && gotParser.getName() != null 
            		   && gotParser.getName().equals( "Artist" ) )
               {
            	   
            	   String content = getContent( gotParser, "Artist" );
            	       track.setArtist( content );                    
                   gotParser.next();
               }
                
               if ( controlEventType == XmlPullParser.START_TAG 
            		   && gotParser.getName() != null 
            		   && gotParser.getName().equals( "Album" ) )
               {                
            	   String content = getContent( gotParser, "Album" );
            	       track.setAlbum( content );                  
                   gotParser.next();
               }
               if ( controlEventType == XmlPullParser.START_TAG 
            		   && gotParser.getName() != null 
            		   && gotParser.getName().equals( "TrackIndex" ) )
               {                
            	   // No extra next() follows this one, so the loop's own next() is the only step
            	   // taken after the TrackIndex element.
            	   String content = getContent( gotParser, "TrackIndex" );
            	       track.setTrackIndex( Integer.parseInt( content ) );                 
              }
               controlEventType = gotParser.next();
          
            }while ( controlEventType != XmlPullParser.END_TAG 
            		 || gotParser.getName() == null 
            		 || !gotParser.getName().equals( "dictAudioTrack_Radio" ) );
	
        
       return track;
    }//end method


    /**
     * Returns the text of the element whose start tag the parser is on and leaves the parser on
     * the event after that element's end tag. require throws if the current event is not a start
     * tag with this name and no namespace, and nextText throws if the element contains child tags.
     */
    private static String getContent( XmlPullParser gotParser, String tag )
            throws Exception
        {
            gotParser.getEventType();
            gotParser.require( XmlPullParser.START_TAG, "", tag );
            String content = gotParser.nextText();
            gotParser.next();         

            return content;
        }




    /**
     * Collects, in file order, the chapters and ayas whose ayaindexinquran lies in [start,
     * lastIndex] from the files of the two given languages, as one list of IQChapter and IQAya
     * objects. Before reading, it sets SharedData's default, primary and secondary language from
     * stored preference flags, each to null when its flag is off. The files read come from the
     * primarySettings and secondarySettings arguments, not from those fields.
     */
    public static ArrayList<Object> ReadPart( Context currentContext, int start, int lastIndex, IQLanguage primarySettings, IQLanguage secondarySettings )
    {
    	ArrayList<Object> partItems = new ArrayList<Object> ();
    	  int langOneRawId = 0;
		  int langTwoRawId = 0;
         if( SharedData.getAppPreferences( currentContext ).getBoolean( "isDefaultLanguage" ) )
         {
        	 // defaultLanguageIndex holds the value GetLanguages read from the configuration root,
        	 // if it has run.
        	 SharedData.defaultLanguage = SharedData.languages.get(  SharedData.defaultLanguageIndex );
         }
         else
         {
        	 SharedData.defaultLanguage = null;
         }
         if( SharedData.getAppPreferences( currentContext ).getBoolean( "isPrimaryLanguage" ) )
         {
        	 SharedData.primaryLanguage = SharedData.languages.get( SharedData.primaryLanguageIndex );
         }
         else
         {
        	 SharedData.primaryLanguage = null;
         }
         if( SharedData.getAppPreferences( currentContext ).getBoolean( "isSecondaryLanguage" ) )
         {
        	 SharedData.secondaryLanguage = SharedData.languages.get( SharedData.secondaryLanguageIndex );
         }
         else
         {
        	 SharedData.secondaryLanguage = null;
         }
         {
	         if( primarySettings != null)
	         {
	            // A file name with no matching raw resource yields id 0, and that language is then
	            // skipped.
	            langOneRawId = currentContext.getResources().getIdentifier( "com.iq.irfanulquran:raw/" + primarySettings.getXmlFileName().replace( ".xml", "" )  , null, null );
		   
	         }
	         if( secondarySettings != null )
	         {
	            langTwoRawId = currentContext.getResources().getIdentifier( "com.iq.irfanulquran:raw/" + secondarySettings.getXmlFileName().replace( ".xml", "" ), null, null );
	         }
	         
	         InputStreamReader langOneSR = null;
	         InputStreamReader langTwoSR = null;
	         if( langOneRawId != 0)
	         {
	            InputStream langOneIS = currentContext.getResources().openRawResource( langOneRawId );
	            langOneSR = new InputStreamReader( langOneIS );
	         }
	         if( langTwoRawId != 0 )
	         {
	            InputStream langTwoIS = currentContext.getResources().openRawResource( langTwoRawId );
	             langTwoSR = new InputStreamReader( langTwoIS );
	         }   
        
	try
	{
	   // If language one throws, language two is not parsed; ayas and chapters already added stay
	   // in partItems, because ParsePart adds to that same list in place.
	   if( langOneSR != null )
      {
         XmlPullParser parserLanguageOne = Xml.newPullParser();
         parserLanguageOne.setInput( langOneSR );
         partItems = ParsePart( parserLanguageOne, start, lastIndex, partItems, 1, "text", "name" );
         langOneSR.close();
      }
         if( langTwoSR != null )
      {
         XmlPullParser parserLanguageTwo = Xml.newPullParser();
         parserLanguageTwo.setInput( langTwoSR );
         // Passing the list from the first pass lets ParsePart find those entries and set only
         // their language-two text and names.
         partItems = ParsePart( parserLanguageTwo, start, lastIndex, partItems, 2, "text", "name" );
         langTwoSR.close();
         }         
	}//end try
	catch ( Exception ex )
	{
	  ex.printStackTrace();
	}
   }
      return partItems;
    }//end method


    // Fills inThisChapter with the matching sura's data and ayas; the returned chapter is never set
    private static IQChapter ParseChapter( XmlPullParser gotParser, int indexInQuran, String attributeName, IQChapter inThisChapter, int languageIndex ) throws Exception
    {
       // Scans from the parser's current position, which is the document start when called from
       // ReadChapter, until it meets the sura whose index attribute equals indexInQuran. If no
       // sura matches, it runs to the end of the document and inThisChapter is left unchanged.
       int type = gotParser.getEventType();
       boolean isChapterNameRead = false;
       
       IQChapter chapterToRetrun = null;

        do
        {
          if ( type == XmlPullParser.START_TAG 
        		  && gotParser.getName().equals( "sura" ) )
             {          
                // Every sura start tag must carry a numeric index attribute, otherwise parseInt
                // throws and the exception reaches the caller.
                int gotindex = Integer.parseInt( gotParser.getAttributeValue( null, "index" ) );
                if( gotindex == indexInQuran )
                {
                   inThisChapter.setIndex( gotindex );                   
                   inThisChapter.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );

                   // Optional attributes are copied only when present, so a second language file
                   // without them keeps the values from the first file.
                   if( gotParser.getAttributeValue( null, "order" ) != null )
                   inThisChapter.setRevelationOrder( Integer.parseInt( gotParser.getAttributeValue( null, "order" ) ) );
                   if( gotParser.getAttributeValue( null, "type" ) != null )
                   inThisChapter.setType( gotParser.getAttributeValue( null, "type" ) );
                   if( gotParser.getAttributeValue( null, "ayas" ) != null )
                   inThisChapter.setAyaCount( Integer.parseInt( gotParser.getAttributeValue( null, "ayas" ) ) );
                   if( gotParser.getAttributeValue( null, "rukus" ) != null )
                   inThisChapter.setTotalRukuCount( Integer.parseInt( gotParser.getAttributeValue( null, "rukus" ) ) );
                   if( gotParser.getAttributeValue( null, "start" ) != null )
                   inThisChapter.setStart( Integer.parseInt( gotParser.getAttributeValue( null, "start" ) ) );
                   // languageIndex picks which name field takes the attributeName value; any value
                   // other than 1 or 2 sets neither.
                   if( languageIndex == 1 )
                   inThisChapter.setNameLanguageOne(  gotParser.getAttributeValue( null,  attributeName )  );
                   if( languageIndex == 2 )
                   inThisChapter.setNameLanguageTwo(  gotParser.getAttributeValue( null,  attributeName )  );
                   // The Arabic name is set on every pass, so after two passes it holds the second
                   // file's name attribute, or null if that file has none.
                   inThisChapter.setArabicName(  gotParser.getAttributeValue( null,  "name" )  );
                   // ParseAyas reads from this sura's start tag to the first sura end tag. Its map
                   // is keyed by ayaindexinquran, so ayas from both files meet in the same
                   // entries.
                   if( inThisChapter.getAyas() != null )
                   {
                      inThisChapter.setAyas( ParseAyas( gotParser, inThisChapter.getAyas(), languageIndex ) );
                   }
                   else
                   {
                      TreeMap<Integer, IQAya> ayas = new TreeMap<Integer, IQAya> ();
                       
                      ParseAyas( gotParser, ayas, languageIndex );
                      inThisChapter.setAyas( ayas );
                      
                   }     
                   // Returning at the matching sura stops the scan, so later suras are never read.
                   return chapterToRetrun;
                }            
             }
             if( type == XmlPullParser.START_TAG
                   && gotParser.getName().equals( "tasmiah" ) )
             {
                if( isChapterNameRead != false && gotParser.getText() != null )
                {
                	 if( languageIndex == 1 )
                     {
                	 chapterToRetrun.setTasmihaLanguageOne( gotParser.getText() );
                     }
                	 if( languageIndex == 2 )
                     {
                	 chapterToRetrun.setTasmihaLanguageTwo( gotParser.getText() );
                     }
                }
             }
              type = gotParser.next();
          } while ( type != XmlPullParser.END_DOCUMENT );   
     
       
        
        return chapterToRetrun;

    }//end method



    /**
     * Walks the whole document. Each aya whose ayaindexinquran is in [start, lastIndex] is
     * appended to items, preceded by its chapter when it is that chapter's aya with index 1; an
     * entry already present gets only this language's text. Lookups run items.indexOf with the
     * probes tmp and ayaTmp, so a match depends on IQChapter and IQAya equals. Example: start 5,
     * lastIndex 9, with sura 1 holding ayas 1 to 7 and sura 2 starting at 8, gives aya 5, 6, 7,
     * chapter 2, aya 8, 9.
     */
    private static ArrayList<Object> ParsePart( XmlPullParser gotParser, int start, int lastIndex, ArrayList<Object> items, int languageIndex, String ayaTextAttribute, String suraNameAttribute )
            throws Exception
        {
           int type = gotParser.getEventType();
           IQChapter tmp = new IQChapter();
           IQAya ayaTmp = new IQAya();
           IQChapter chapterToRetrun = null;

           do
           {
       
              // Short-circuit evaluation parses ayaindexinquran only for aya tags; a missing or
              // non-numeric value throws to the caller.
              if ( type == XmlPullParser.START_TAG 
            		  && gotParser.getName().equals( "aya" )
            		  && Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) >= start
            		  && Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) <= lastIndex )
                 {
                  
                    ayaTmp.setAyaIndexInQuran( Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) );            
                    // ayaTmp only serves as a probe for indexOf and is never added to items.
                    if( items.indexOf( ayaTmp ) == (-1) )
                    {
                       IQAya aya = new IQAya();
                      
                        if( gotParser.getAttributeValue( null, "ayaindexinquran" ) != null )
                        aya.setAyaIndexInQuran( Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) );
                        if( gotParser.getAttributeValue( null, "index" ) != null )
                        aya.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                        if( gotParser.getAttributeValue( null, "isruku" ) != null )
                        aya.setIsruku( Integer.parseInt( gotParser.getAttributeValue( null, "isruku" ) ) );
                        if( gotParser.getAttributeValue( null, "issajda" ) != null )
                        aya.setIssajda( Integer.parseInt( gotParser.getAttributeValue( null, "issajda" ) ) );
                        if ( gotParser.getAttributeValue( null, "text" ) != null )
                        {
                            if( languageIndex == 1 )
                            aya.setTextLanguageOne( gotParser.getAttributeValue( null, ayaTextAttribute ) );
                            if( languageIndex == 2 )
                            aya.setTextLanguageTwo( gotParser.getAttributeValue( null, ayaTextAttribute ) );
                         
                         }
                         // chapterToRetrun is the latest sura start tag seen in this pass, so the
                         // aya takes that sura's index.
                         if( chapterToRetrun != null )
                         {
                            aya.setChapterIndex( chapterToRetrun.getIndex() );
                         }
                         // A chapter is inserted only right before its aya with index 1; when the
                         // range starts mid-chapter, only the ayas appear, each still carrying the
                         // chapter index.
                         if( chapterToRetrun != null &&  aya.getIndex() == 1  ) 
                         {
                            items.add( chapterToRetrun );
                         }
                         items.add( aya );
                        }//end if                 
                    else
                    {
                       // Path for an existing aya: its other fields stay as the first pass set
                       // them, and only this language's text is written, null when the attribute
                       // is absent; the instanceof check keeps a chapter matched by indexOf from
                       // being cast.
                       int indexItems = items.indexOf(ayaTmp);
                       if( items.get( indexItems ) instanceof IQAya )
                       {
                          if( languageIndex == 1 )
                          {
                             ( (IQAya) items.get( indexItems ) ).setTextLanguageOne( gotParser.getAttributeValue( null, ayaTextAttribute ) );
                          }
                          if( languageIndex == 2 )
                          {
                             ( (IQAya) items.get( indexItems ) ).setTextLanguageTwo( gotParser.getAttributeValue( null, ayaTextAttribute ) );

                          }
                       }
                    }
                 }
              
                 // Every sura start tag, in range or not, is checked here. chapterToRetrun becomes
                 // a new chapter when it is not yet in items. On the second language pass, an
                 // existing chapter is updated in place and becomes chapterToRetrun.
                 if( type == XmlPullParser.START_TAG
                       && gotParser.getName().equals( "sura" ) )
                 {                 
                    tmp.setIndex(  Integer.parseInt( gotParser.getAttributeValue( null, "index" ) )  );   
                    if( items.indexOf( tmp ) == (-1) )
                    {
                       // A chapter made here joins items only later, at its aya with index 1; if
                       // that aya is out of range the chapter is dropped when the next sura
                       // replaces it.
                       chapterToRetrun = new IQChapter();                      
                       chapterToRetrun.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                       chapterToRetrun.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                       // order and ayas are parsed with no presence check, so a sura tag missing
                       // either one throws and ends the pass.
                       chapterToRetrun.setRevelationOrder( Integer.parseInt( gotParser.getAttributeValue( null, "order" ) ) );
                       chapterToRetrun.setType( gotParser.getAttributeValue( null, "type" ) );
                       chapterToRetrun.setAyaCount( Integer.parseInt( gotParser.getAttributeValue( null, "ayas" ) ) );
                       if( languageIndex == 1 )
                          chapterToRetrun.setNameLanguageOne(  gotParser.getAttributeValue( null,  suraNameAttribute )  );
                          if( languageIndex == 2 )
                          chapterToRetrun.setNameLanguageTwo(  gotParser.getAttributeValue( null,  suraNameAttribute )  );
                          chapterToRetrun.setArabicName(  gotParser.getAttributeValue( null,  "name" )  );
                       }
                    else
                    {
                       int indexItems = items.indexOf( tmp );
                       if( items.get( indexItems ) instanceof IQChapter )
                       {
                          IQChapter chapter = (IQChapter) items.get( indexItems );
                          chapterToRetrun = chapter;
                          chapter.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                          chapter.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                          chapter.setRevelationOrder( Integer.parseInt( gotParser.getAttributeValue( null, "order" ) ) );
                          chapter.setType( gotParser.getAttributeValue( null, "type" ) );
                          chapter.setAyaCount( Integer.parseInt( gotParser.getAttributeValue( null, "ayas" ) ) );
                          if( languageIndex == 1 )
                          chapter.setNameLanguageOne(  gotParser.getAttributeValue( null,  suraNameAttribute )  );
                          if( languageIndex == 2 )
                          chapter.setNameLanguageTwo(  gotParser.getAttributeValue( null,  suraNameAttribute )  );
                          chapter.setArabicName(  gotParser.getAttributeValue( null,  "name" )  );                  
                       }
                       
                    }                                     
                 }
                 // The name is matched case-sensitively as "Tasmiah", and the text goes to the
                 // latest chapter read in this pass.
                 if( type == XmlPullParser.START_TAG
                       && gotParser.getName().equals( "Tasmiah" ) && chapterToRetrun != null )
                 {                 
                    if( languageIndex == 1 )
                    chapterToRetrun.setTasmihaLanguageOne(   gotParser.getAttributeValue( null, "text" ) );
                    if( languageIndex == 2 )
                    chapterToRetrun.setTasmihaLanguageTwo(   gotParser.getAttributeValue( null, "text" ) );                 
                 }
              
                 type = gotParser.next();
              
          } while ( type != XmlPullParser.END_DOCUMENT );   
        
        // This is the same list that was passed in, already changed in place.
        return items;
    }//end method
    
    
   
    
   /**
    * Reads aya elements from the parser's position until the first sura end tag. Each aya goes
    * into theseAyas under its ayaindexinquran; for a key already present, only this language's
    * text is set on the stored aya. The TreeMap keeps the ayas ordered by ayaindexinquran.
    * Exceptions are printed and the map is returned with the ayas read so far.
    */
   private static TreeMap<Integer, IQAya> ParseAyas( XmlPullParser gotParser, TreeMap<Integer, IQAya> theseAyas, int languageIndex )
   {
      try
      {
         // skipThisText becomes "sura" at the first sura end tag, and the loop condition then ends
         // the loop.
         String skipThisText = "";
         int type = gotParser.getEventType();
          do
          {
             if ( type == XmlPullParser.START_TAG 
                   && gotParser.getName().equals( "aya" ) )
             {
            	 
               if( theseAyas.containsKey( Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) ) == false )
               {
            	   IQAya aya = new IQAya();
                        
                        if( gotParser.getAttributeValue( null, "ayaindexinquran" ) != null )
                        aya.setAyaIndexInQuran( Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) );
                        if( gotParser.getAttributeValue( null, "index" ) != null )
                        aya.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                        if( gotParser.getAttributeValue( null, "isruku" ) != null )
                        aya.setIsruku( Integer.parseInt( gotParser.getAttributeValue( null, "isruku" ) ) );
                        if( gotParser.getAttributeValue( null, "issajda" ) != null )
                        aya.setIssajda( Integer.parseInt( gotParser.getAttributeValue( null, "issajda" ) ) );
                        if ( gotParser.getAttributeValue( null, "text" ) != null )
                        {
                            if( languageIndex == 1 )
                            aya.setTextLanguageOne( gotParser.getAttributeValue( null, "text" ) );
                          if( languageIndex == 2 )
                            aya.setTextLanguageTwo( gotParser.getAttributeValue( null, "text" ) );
                          
                         }
                         theseAyas.put(  aya.getAyaIndexInQuran() , aya );
                        }//end if                 
                    else
                    {
                       // Present key: the other fields keep the values from the first pass, and
                       // the text is overwritten with this file's attribute, null when absent.
                       IQAya aya = theseAyas.get(  Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) )  );
                       if( languageIndex == 1 )
                       {
                          aya.setTextLanguageOne(  gotParser.getAttributeValue( null,  "text" ) );
                       }
                       if( languageIndex == 2 )
                       {
                           aya.setTextLanguageTwo(  gotParser.getAttributeValue( null,  "text" ) );

                       }
                    }
                 }
             
                 // Any sura end tag matches, so a read started mid-document stops at whichever
                 // sura closes first.
                 if ( type == XmlPullParser.END_TAG
                		  && gotParser.getName().equals( "sura" ) )
                {
                   skipThisText = gotParser.getName();
                }

              
                 // next() runs once more after the sura end tag, so the parser is left on the
                 // event that follows it.
                 type = gotParser.next();
              
          } while ( type != XmlPullParser.END_DOCUMENT 
        		  && skipThisText.equals( "sura" ) == false );
           
         }
      catch ( Exception ex )
      {
         ex.printStackTrace();
      }
      return theseAyas;
    }//end method  

   /**
    * Collects ayas into a list and stores their text only in the language-one field. An aya is
    * taken only when its ayaindexinquran is not above ayaIndex, which starts at 0 and then holds
    * the index of the last aya taken. The loop ends at document end or once ayaIndex equals
    * lastAyaIndex. Exceptions are printed, and the list read so far is returned.
    */
   private static ArrayList<IQAya> ParseAyas( XmlPullParser gotParser, int start, int lastAyaIndex )
   {
      ArrayList<IQAya> ayas = new ArrayList<IQAya>();
      try
      {
         String skipThisText = "";
         int type = gotParser.getEventType();
         int ayaIndex = 0;
          while ( type != XmlPullParser.END_DOCUMENT && ayaIndex != lastAyaIndex )
          {
             if ( type == XmlPullParser.START_TAG 
                   && gotParser.getName().equals( "aya" ) 
                   && ayaIndex >= Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) )  )
             {
            	 
                    IQAya aya = new IQAya();
                        
                        if( gotParser.getAttributeValue( null, "ayaindexinquran" ) != null )
                        aya.setAyaIndexInQuran( Integer.parseInt( gotParser.getAttributeValue( null, "ayaindexinquran" ) ) );
                        if( gotParser.getAttributeValue( null, "index" ) != null )
                        aya.setIndex( Integer.parseInt( gotParser.getAttributeValue( null, "index" ) ) );
                        if( gotParser.getAttributeValue( null, "isruku" ) != null )
                        aya.setIsruku( Integer.parseInt( gotParser.getAttributeValue( null, "isruku" ) ) );
                        if( gotParser.getAttributeValue( null, "issajda" ) != null )
                        aya.setIssajda( Integer.parseInt( gotParser.getAttributeValue( null, "issajda" ) ) );
                        if ( gotParser.getAttributeValue( null, "text" ) != null )
                        aya.setTextLanguageOne( gotParser.getAttributeValue( null, "text" ) );
                          
                       ayaIndex = aya.getAyaIndexInQuran();
                     ayas.add( aya );                               
                 }
             
                 if ( type == XmlPullParser.END_TAG
                		  && gotParser.getName().equals( "sura" ) )
                {
                   skipThisText = gotParser.getName();
                }
              
                 type = gotParser.next();
              
          }
           
         }
      catch ( Exception ex )
      {
         ex.printStackTrace();
      }
      return ayas;
    }//end method  

}//end class
