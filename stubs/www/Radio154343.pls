; Stand-in: a station's .pls playlist on the stream server (stubs/StreamServer serves it).
[playlist]
NumberOfEntries=2
File1=http://localhost:8765/live/154343-jazz
Title1=Jazz channel
Length1=-1
File2=live/154343-classics
Title2=Classics channel
Length2=-1
Version=2
