/*
 * Builds a word trie on a background AsyncTask from a text stream holding one word per line, and
 * serves prefix lookups from it. The constructor starts the load. Until onPostExecute swaps in the
 * finished trie on the main thread, trie is an empty node, so getSuggestions returns no words. A
 * failed load is logged and leaves an empty trie in place.
 */
package app.keyboard.support;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

/**
 * Singleton class to load words into a Trie.
 */
public class DictionaryTrie {
    public TrieNode trie = new TrieNode();

    public static DictionaryTrie instance;

    public DictionaryTrie(InputStream trieContent) {
        LoadTrieTask task = new LoadTrieTask();
        task.execute(trieContent);
    }

    public class LoadTrieTask extends AsyncTask<InputStream, Void, TrieNode> {
        @Override
        public TrieNode doInBackground(InputStream... params) {
            // populate the Trie from the stream, one word per line.
            // The reader, and the stream under it, are closed when the load ends either way.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(params[0]))) {
                TrieNode trie1 = new TrieNode();
                String line;
                while ( (line = reader.readLine()) != null) {
                    line = line.trim();
                    trie1.insert(line);
                }
                return trie1;

            } catch (Exception ex) {
                LogUtil.logError(LoadTrieTask.class.getName() , "Cannot load auto-complete trie for English", ex);
                return new TrieNode();
            }
        }

        @Override
        public void onPostExecute(TrieNode trieNode) {
            setTrie(trieNode);
        }
    }

    private void setTrie(TrieNode trie) {
        this.trie = trie;
    }

    /**
     * Lazily creates the shared instance without synchronization. Only the first call's stream is
     * read; streams passed on later calls are ignored.
     */
    public static DictionaryTrie getInstance(InputStream trieContent) {
        if (instance == null) {
            instance = new DictionaryTrie(trieContent);
        }

        return instance;
    }

    public Collection<String> getSuggestions(String word) {
        return this.trie.findWords(word);
    }
}
