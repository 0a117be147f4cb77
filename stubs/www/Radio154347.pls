; Stand-in: a station's .pls playlist on the stream server (stubs/StreamServer serves it).
[playlist]
NumberOfEntries=2
File1=http://localhost:8765/live/154347-rock
Title1=Rock channel
Length1=-1
File2=live/154347-chill
Title2=Chill channel
Length2=-1
Version=2
