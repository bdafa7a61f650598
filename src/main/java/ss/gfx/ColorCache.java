package ss.gfx;

import java.awt.Color;

/**
 * A direct-mapped cache of Colors. Distinct colours that share a slot replace each other, so it
 * never holds more than 65536 entries.
 */
public class ColorCache {
	
private int CACHE_SIZE = 65536;
private Color cache[];

private long hits = 0, misses = 0;
	
public void resetReport() {
	hits = 0;
	misses = 0;
	} 
public void resetCache() {
	hits = 0;
	misses = 0;
	
	for(int i = 0; i < CACHE_SIZE; i++) cache[i] = Color.white;
	} 
public long reportHits() {
	return hits;
	} 
public long reportMisses() {
	return misses;
	} 
// packs the low 6 bits of r and the low 5 bits of g and b into a 16-bit index
private final int hash(int r, int g, int b) {

// Example: (255,128,64) gives 0xFC00, the same slot as (63,0,0).
return ((r << 10) & 0xFC00) | ((g << 5) & 0x03E0) | (b & 0x001F);

} 

public Color get(int r, int g, int b)
{
	int idx = hash(r,g,b);
	// r, g and b must lie in 0..255; larger values spill into the bits of the neighbouring
	// channel.
	int c = 0xFF000000 | (r << 16) | (g << 8) | b;
				   
	
	// The full RGB is compared, so a shared slot never returns the wrong colour.
	if(cache[idx].getRGB() != c) {
		// miss
		misses++;
		cache[idx] = new Color(c);
	} else {
		hits++;
	}
	// return best solution
		return cache[idx];
	} 
/**
 * After this call, get() and resetCache() throw NullPointerException.
 */
public void dispose()
{
	for(int i = 0; i < CACHE_SIZE; i++) cache[i] = null;
	cache = null;
	}
public ColorCache()
{
	cache = new Color[CACHE_SIZE];
	for(int i = 0; i < CACHE_SIZE; i++) cache[i] = Color.white;
	}
}
